package co.torrafen.fiskal;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.fragment.OperaterLoginFragment;

/**
 * Glavni ekran blagajne: prikazuje aktivnog operatera; iz njega se otvaraju ostali ekrani.
 */
public class BlagajnaActivity extends BazniActivity {
    private TextView operater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout izbornik = new LinearLayout(this);
        izbornik.setOrientation(LinearLayout.VERTICAL);
        operater = new TextView(this);
        izbornik.addView(operater);
        setContentView(izbornik);
        prikaziOperatera();
    }

    @Override
    public void onOperaterSeLogirao(Operateri operater) {
        super.onOperaterSeLogirao(operater);
        prikaziOperatera();
    }

    @Override
    public void onPogresnaLozina() {
        Toast.makeText(this, R.string.OperaterLoginFragment_pogresna_lozinka, Toast.LENGTH_SHORT).show();
        OperaterLoginFragment.newInstance().show(getSupportFragmentManager(), "dialog");
    }

    private void prikaziOperatera() {
        operater.setText(mOperater != null ? mOperater.getOznaka() : "");
    }
}
