/*
 * Lists the Grupe rows that are not flagged as deleted, ordered by Redoslijed, showing each row's
 * name. Deletion goes through DaoSession.delete, after which the entity is flagged as changed.
 */
package co.torrafen.fiskal.ui.maticni;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.GrupeDao;

import de.greenrobot.dao.query.QueryBuilder;

public class GrupeEditListFragment  extends EditListFragmentBase{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // daoSession is already set here because onAttach runs before onCreate. The query must
        // exist before refresh builds the adapter in onActivityCreated.
        QueryBuilder<Grupe> qb = daoSession.getGrupeDao().queryBuilder();
        qb.where(GrupeDao.Properties.Deleted.notEq(Boolean.TRUE));
        qb.orderAsc(GrupeDao.Properties.Redoslijed);
        items = qb.build();
    }

    @Override
    void deleteEntity(Object o) {
        // The row is deleted first, and then the in-memory object is flagged as changed.
        Grupe grupe = (Grupe) o;
        daoSession.delete(grupe);
        grupe.setChanged(true);
    }

    @Override
    ///Adapter za popis grupa
    ArrayAdapter createAdapter(DaoSession mDaoSession) {
        return new HighlightAdapter<Grupe>() {
            @Override
            public long getItemId(int position) {
                // Returning the database id means onListItemClick and the suggestion lookup
                // receive entity ids, not positions.
                return getItem(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super applies the selection highlight; the row text is then replaced with the
                // group name.
                View layout = super.getView(position, convertView, parent);
                Grupe gr = getItem(position);
//                dohvati TextView za naziv
                TextView tv = (TextView) layout.findViewById(android.R.id.text1);
                tv.setText(gr.getNaziv());
                return layout;
            }
        };
    }

    @Override
    Object findById(long id) {
        // Loads a single Grupe by primary key.
        return daoSession.getGrupeDao().load(id);
    }
}
