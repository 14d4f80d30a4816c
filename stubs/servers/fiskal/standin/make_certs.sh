#!/bin/sh
# Test certificates for the HTTPS stand-ins (FursServer, CisServer, GoogleServer) and the app's assets.
# Nothing here is a real tax-service certificate: one test CA ("Tax CA Test", "DEMO") issues
#  - the demo client certificate (src/main/assets/demo_cert.pfx, password "lozinka" = R.string.password_demo_cert):
#    subject OU=12345679 (Slovenian tax number, FiskalCertificateSi.getOib) and the 11-digit OIB
#    12345678903 (FiskalCertificateHr.getOib); the issuer matches both isDemo rules;
#  - the stand-ins' TLS server certificate for the services' host names (src/test/resources/standin/server.p12,
#    "lozinka"), which the test JVM's hosts file maps to this machine;
#  - the test JVM's truststore with the test CA (src/test/resources/standin/testca.p12, "lozinka"; surefire's
#    javax.net.ssl.trustStore), so the Google clients trust GoogleServer in the tests only.
# The app's truststores hold the test CA: mykeystore.bks, mykeystoretest.bks ("lozinka", si/MySSLTrust)
# and allcerts.bks ("<truststore-password>", hr/MySSLTrust).
# Run from the project root: sh stubs/servers/fiskal/standin/make_certs.sh
set -e
BCPROV=${BCPROV:-$HOME/.m2/repository/org/bouncycastle/bcprov-jdk15on/1.70/bcprov-jdk15on-1.70.jar}
ASSETS=src/main/assets
OUT=src/test/resources/standin
T=$(mktemp -d)
mkdir -p $ASSETS $OUT

openssl req -x509 -newkey rsa:2048 -nodes -days 7300 -sha256 -keyout $T/ca.key -out $T/ca.crt \
  -subj "/C=SI/O=Fiskal Test CA/OU=DEMO/CN=Tax CA Test" \
  -addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=critical,keyCertSign,cRLSign"

openssl req -newkey rsa:2048 -nodes -keyout $T/demo.key -out $T/demo.csr \
  -subj "/C=HR/L=ZAGREB/O=DEMO TVRTKA 12345678903/OU=12345679/CN=DEMO FISKAL 1"
printf 'basicConstraints=CA:FALSE\nkeyUsage=critical,digitalSignature,keyEncipherment\nextendedKeyUsage=clientAuth\n' > $T/demo.ext
openssl x509 -req -in $T/demo.csr -CA $T/ca.crt -CAkey $T/ca.key -set_serial 1001 -days 7300 -sha256 \
  -extfile $T/demo.ext -out $T/demo.crt
openssl pkcs12 -export -name demo -inkey $T/demo.key -in $T/demo.crt -certfile $T/ca.crt \
  -keypbe PBE-SHA1-3DES -certpbe PBE-SHA1-3DES -macalg sha1 -passout pass:lozinka -out $ASSETS/demo_cert.pfx

NAMES=DNS:blagajne-test.fu.gov.si,DNS:blagajne.fu.gov.si,DNS:cistest.apis-it.hr,DNS:cis.porezna-uprava.hr
NAMES=$NAMES,DNS:accounts.google.com,DNS:oauth2.googleapis.com,DNS:www.googleapis.com,DNS:sheets.googleapis.com
openssl req -newkey rsa:2048 -nodes -keyout $T/server.key -out $T/server.csr -subj "/C=SI/O=Fiskal Test CA/CN=blagajne-test.fu.gov.si"
printf 'basicConstraints=CA:FALSE\nkeyUsage=critical,digitalSignature,keyEncipherment\nextendedKeyUsage=serverAuth\nsubjectAltName=%s\n' "$NAMES" > $T/server.ext
openssl x509 -req -in $T/server.csr -CA $T/ca.crt -CAkey $T/ca.key -set_serial 2001 -days 7300 -sha256 \
  -extfile $T/server.ext -out $T/server.crt
openssl pkcs12 -export -name server -inkey $T/server.key -in $T/server.crt -certfile $T/ca.crt \
  -passout pass:lozinka -out $OUT/server.p12

bks() {
  rm -f "$1"
  keytool -importcert -noprompt -alias testca -file $T/ca.crt -keystore "$1" -storepass "$2" \
    -storetype BKS -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$BCPROV"
}
bks $ASSETS/mykeystore.bks lozinka
bks $ASSETS/mykeystoretest.bks lozinka
bks $ASSETS/allcerts.bks '<truststore-password>'
rm -f $OUT/testca.p12
keytool -importcert -noprompt -alias testca -file $T/ca.crt -keystore $OUT/testca.p12 -storepass lozinka -storetype PKCS12
rm -rf $T
