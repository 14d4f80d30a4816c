package co.torrafen.fiskal.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.ui.fragment.RacunFragment;

/**
 * Prikaz jednog racuna (RacunFragment): ispis, SMS, storno, dijeljenje, info o kopijama.
 */
public class RacunActivity extends BazniActivity implements RacunFragment.OnRacunAction {

    /** Id racuna (long). */
    public static final String EXTRA_IDRACUNA = "idracuna";
    /** Rezultat aktivnosti kad je prikazani racun storniran. */
    public static final int RESULT_STORNIRAN = Activity.RESULT_FIRST_USER + 1;

    private static final String TAG_RACUN = "racun";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores RacunFragment itself, so the fragment is
        // added only on the first create. A missing extra gives id -1.
        if (savedInstanceState == null) {
            long idRacuna = getIntent().getLongExtra(EXTRA_IDRACUNA, -1L);
            prikaziRacun(idRacuna);
        }
    }

    private void prikaziRacun(long idRacuna) {
        // Allowing state loss, because this is also called from the storno callback, which may
        // arrive after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, RacunFragment.newInstance(idRacuna), TAG_RACUN)
                .commitAllowingStateLoss();
    }

    @Override
    public void onRacunStorno(Racuni oldRacun, Racuni stornoRacun) {
        setResult(RESULT_STORNIRAN);
        // show the new storno bill in place of the cancelled one
        if (stornoRacun != null && stornoRacun.getId() != null) {
            // Keeps the intent's id in step with the bill that is shown.
            getIntent().putExtra(EXTRA_IDRACUNA, stornoRacun.getId().longValue());
            prikaziRacun(stornoRacun.getId());
        } else {
            finish();
        }
    }
}
