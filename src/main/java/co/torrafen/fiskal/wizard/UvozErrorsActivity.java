package co.torrafen.fiskal.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGD;

import java.util.ArrayList;

/**
 * Popis grešaka uvoza (WizardUvozPodataka.GdHandler): naslovi tablica i greške po redcima.
 */
public class UvozErrorsActivity extends AppCompatActivity {
	public static final String EXTRA_ERRORS = "errors";

	public static void start(Activity activity, ArrayList<UvozGD.GdGreska> errors) {
		Intent intent = new Intent(activity, UvozErrorsActivity.class);
		// The list travels as a Serializable extra and is read back with getSerializableExtra, so
		// GdGreska must stay serializable.
		intent.putExtra(EXTRA_ERRORS, errors);
		activity.startActivity(intent);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(R.string.UvozErrorsActivity_title);
		}

		// Null when the activity is started without the extra; the list then shows empty.
		ArrayList<UvozGD.GdGreska> errors = (ArrayList<UvozGD.GdGreska>) getIntent().getSerializableExtra(EXTRA_ERRORS);
		ArrayList<String> lines = new ArrayList<>();
		if (errors != null) {
			for (UvozGD.GdGreska greska : errors) {
				// Greška s tekstom je naslov (npr. naziv tablice), ostale su greške retka
				if (greska.hasText()) {
					lines.add(greska.getText());
				} else if (greska.getRowNumber() != null) {
					// A row error reads as the localized row label, the row number and the
					// message, e.g. "<label> 5: <message>".
					lines.add(getString(R.string.UvozErrorsActivity_red) + " " + greska.getRowNumber() + ": " + greska.getMessage());
				} else {
					lines.add(greska.getMessage());
				}
			}
		}

		ListView listView = new ListView(this);
		listView.setId(android.R.id.list);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
		setContentView(listView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow only closes this screen, returning to whichever activity started it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
