/*
 * Removes rows from the article, group, tax-group, operator, payment-method and partner tables
 * that nothing else references. It left-joins each table to the tables that point at it and keeps
 * rows where every joined _id is null. Each method runs raw SQL through the session's database and
 * then clears every DAO cache, since cached entities would otherwise outlive their deleted rows.
 * With the flag false, only unreferenced rows whose DELETED column is set go. With true, the
 * DELETED test is dropped and every unreferenced row goes.
 */
package co.torrafen.fiskal.db;

import co.torrafen.fiskal.dao.DaoSession;

/**
 * Briše zapise na koje se nigdje ne referencira.
 */
public class DeleteStoMozes {
    private DaoSession daoSession;

    public DeleteStoMozes(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public void deleteUnusedRecords() {
        // Articles go first, so groups and tax groups referenced only by those articles are
        // already unreferenced when their own deletes run. Partners are not swept here.
        deleteUnusedArticles(false);
        deleteUnusedGroups(false);
        deleteUnusedTaxGroups(false);
        deleteUnusedOperators(false);
        deleteUnusedPaymentMethods(false);
    }

    public void deleteUnusedArticles(boolean deleteMarkedAsDeleted) {
        // The ternary supplies the subselect's closing parenthesis in both branches; false appends
        // "and ARTIKLI.DELETED)". An article stays if any invoice item or any order points at it.
        daoSession.getDatabase().execSQL("delete from artikli where _id in \n" +
            "(select ARTIKLI._id from (ARTIKLI left join RACUNI_STAVKE on ARTIKLI._id=RACUNI_STAVKE.ID_ARTIKLI) \n" +
            "left join NARUDZBE on ARTIKLI._id=NARUDZBE.ID_ARTIKLI\n" +
            "where RACUNI_STAVKE._id is null and NARUDZBE._id is null " + (deleteMarkedAsDeleted ? ")" : "and ARTIKLI.DELETED)"));
        daoSession.clearAllCaches();
    }

    public void deleteUnusedGroups(boolean deleteMarkedAsDeleted) {
        daoSession.getDatabase().execSQL("delete from GRUPE where _id in (select GRUPE._id from GRUPE left join ARTIKLI on GRUPE._id=ARTIKLI.ID_GRUPE\n" +
            "where ARTIKLI._id is null " + (deleteMarkedAsDeleted ? ")" : "and GRUPE.DELETED)"));
        daoSession.clearAllCaches();
    }

    public void deleteUnusedPaymentMethods(boolean deleteMarkedAsDeleted) {
        daoSession.getDatabase().execSQL("delete from NACINI_PLACANJA where _id in (select NACINI_PLACANJA._id from NACINI_PLACANJA left join RACUNI on NACINI_PLACANJA._id=RACUNI.ID_NACINI_PLACANJA\n" +
            "where RACUNI._id is null " + (deleteMarkedAsDeleted ? ")" : "and NACINI_PLACANJA.DELETED)"));
        daoSession.clearAllCaches();
    }

    public void deleteUnusedOperators(boolean deleteMarkedAsDeleted) {
        daoSession.getDatabase().execSQL("delete from OPERATERI where _id in \n" +
            "(select OPERATERI._id from \n" +
            "(OPERATERI left join RACUNI on OPERATERI._id=RACUNI.ID_OPERATERI)\n" +
            "left join NARUDZBE on OPERATERI._id=NARUDZBE.ID_OPERATERI\n" +
            "where RACUNI._id is null and NARUDZBE._id is null " + (deleteMarkedAsDeleted ? ")" : "and OPERATERI.DELETED)"));
        daoSession.clearAllCaches();
    }

    public void deleteUnusedPartners(boolean deleteMarkedAsDeleted) {
        daoSession.getDatabase().execSQL("delete from PARTNERI where _id in (select PARTNERI._id from PARTNERI left join RACUNI on PARTNERI._id=RACUNI.ID_PARTNERI\n" +
            "where RACUNI._id is null " + (deleteMarkedAsDeleted ? ")" : "and PARTNERI.DELETED)"));
        daoSession.clearAllCaches();
    }

    public void deleteUnusedTaxGroups(boolean deleteMarkedAsDeleted) {
        // A tax group must be free of articles, invoice items and orders at once; one reference
        // from any of the three keeps it.
        daoSession.getDatabase().execSQL("delete from POREZNE_GRUPE where _id in \n" +
            "(select POREZNE_GRUPE._id from ((POREZNE_GRUPE left join ARTIKLI on POREZNE_GRUPE._id=ARTIKLI.ID_POREZNE_GRUPE) \n" +
            "LEFT JOIN RACUNI_STAVKE on POREZNE_GRUPE._id = RACUNI_STAVKE.ID_POREZNE_GRUPE) left join NARUDZBE\n" +
            "on POREZNE_GRUPE._id=NARUDZBE.ID_POREZNE_GRUPE\n" +
            "where \n" +
            "ARTIKLI._id is null and \n" +
            "RACUNI_STAVKE._id is null and \n" +
            "NARUDZBE._id is null \n" + (deleteMarkedAsDeleted ? ")" : "and POREZNE_GRUPE.DELETED)"));
        daoSession.clearAllCaches();
    }
}
