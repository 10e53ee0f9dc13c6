package com.solmeria.sigma.mc2_application.Modeles;

/**
 * Plain data holder; an instance built with no arguments has id 0 and null fields, which marks a
 * lookup that found nothing.
 */
public class MonContact {
    //ici je déclare mes attributs
    private int id;
    private String noms;
    private String telephone;
    private String groupe;

    public MonContact(){
        //rien à définir pour l'instant lorsqu on crée un nouveau contact
    }

    /**
     * The id is not used when the contact is inserted; only the database assigns the real one.
     */
    public MonContact(int id, String noms, String telephone, String groupe){
        //on affecte l'id entré en paramètre à l'id du contact
        this.id = id;
        //idem pour le nom
        this.noms = noms;
        this.telephone = telephone;
        this.groupe = groupe;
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

    public String gettelephone() {
        return telephone;
    }

    public void settelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getgroupe() {
        return groupe;
    }

    public void setgroupe(String groupe) {
        this.groupe = groupe;
    }

    //et enfin une petite présentation de tous les attributs de l'objet contact
    @Override
    public String toString(){
        return  "ID : " + id + "\nnoms : " + noms
                + "\ntelephone : "+ telephone
                + "\ngroupe : "+ groupe;
    }
}
