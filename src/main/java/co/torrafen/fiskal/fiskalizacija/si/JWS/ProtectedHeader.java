/*
 * Plain public fields for a JWS protected header; alg starts as RS256.
 */
package co.torrafen.fiskal.fiskalizacija.si.JWS;

public class ProtectedHeader
{
    public String alg = "RS256";

    public String x5c;

    public long serial;

    public String issuer_name;

    public String subject_name;
}
