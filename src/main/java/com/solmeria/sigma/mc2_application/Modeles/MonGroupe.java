package com.solmeria.sigma.mc2_application.Modeles;

/**
 * Groupe de contacts; un groupe construit sans arguments a l'id 0 et des champs null, ce qui
 * marque une recherche qui n'a rien trouvé.
 */
public class MonGroupe {
    //ici je déclare mes attributs
    private int id;
    private String noms;
    private String description;
    private String date;

    public MonGroupe(){
        //rien à définir pour l'instant lorsqu on crée un nouveau groupe
    }

    public MonGroupe(int id, String noms, String description, String date){
        this.id = id;
        this.noms = noms;
        this.description = description;
        this.date = date;
    }

    //On fait les getters et les setters
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getnoms() {
        return noms;
    }

    public void setnoms(String noms) {
        this.noms = noms;
    }

    public String getdescription() {
        return description;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public String getdate() {
        return date;
    }

    public void setdate(String date) {
        this.date = date;
    }
}
