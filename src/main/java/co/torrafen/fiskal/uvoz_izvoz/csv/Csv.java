/*
 * Holds only an empty generic nested base type, CsvToDb.
 */
package co.torrafen.fiskal.uvoz_izvoz.csv;

public class Csv {

    public static abstract class CsvToDb<T> {

    }
}
