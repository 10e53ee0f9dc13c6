package com.solmeria.sigma.mc2_application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens screens as the phone does: the launcher from the manifest, the others from their intent. */
public final class Ecrans {

    private Ecrans() {
    }

    public static Activity ouvrirLanceur() throws ClassNotFoundException {
        Intent lanceur = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(lanceur, 0);
        return ouvrir(lanceur.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** The intent that starts a screen, with its "StringKey" mode when not null. */
    public static Intent ecran(Class<?> classe, String mode) {
        return new Intent(RuntimeEnvironment.getApplication(), classe).putExtra("StringKey", mode);
    }

    public static String texte(Activity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T ouvrir(Intent intent) throws ClassNotFoundException {
        Class<T> classe = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }
}
