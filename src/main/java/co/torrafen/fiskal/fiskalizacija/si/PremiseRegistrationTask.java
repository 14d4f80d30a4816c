/*
 * Registers one business premise. run builds a request from a PrijavePp record, signs it through
 * the certificate's createJws and sends it with the certificate's REST client, on whatever thread
 * executes it. The outcome is handed to the handler's thread: a received response, with or without
 * an Error, goes to RegistrationSuccessRunnable. Any exception thrown while building, signing or
 * sending goes to RegistrationFailureRunnable. Both runnables read this task's package-visible
 * fields directly.
 */
package co.torrafen.fiskal.fiskalizacija.si;

import android.os.Handler;
import android.text.TextUtils;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.fiskalizacija.si.JWS.Jws;
import co.torrafen.fiskal.fiskalizacija.si.json.Address;
import co.torrafen.fiskal.fiskalizacija.si.json.BPIdentifier;
import co.torrafen.fiskal.fiskalizacija.si.json.BusinessPremise;
import co.torrafen.fiskal.fiskalizacija.si.json.BusinessPremise.ClosingTag;
import co.torrafen.fiskal.fiskalizacija.si.json.BusinessPremiseRequest;
import co.torrafen.fiskal.fiskalizacija.si.json.BusinessPremiseResponse;
import co.torrafen.fiskal.fiskalizacija.si.json.Header;
import co.torrafen.fiskal.fiskalizacija.si.json.Input;
import co.torrafen.fiskal.fiskalizacija.si.json.PropertyID;
import co.torrafen.fiskal.fiskalizacija.si.json.RealEstateBP;
import co.torrafen.fiskal.fiskalizacija.si.json.SoftwareSupplier;

import com.squareup.otto.Bus;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.joda.time.LocalDate;

class PremiseRegistrationTask implements Runnable {
    /**
     * Package-visible so the success and failure runnables can reach the bus, the record, the
     * session and the certificate.
     */
    final Handler handler;
    final PrijavePp pp;
    final DaoSession session;
    final Bus eventBus;
    final FiskalCertificateSi certificate;

    PremiseRegistrationTask(FiskalCertificateSi certificate, PrijavePp pp, Handler handler, DaoSession daoSession, Bus eventBus) {
        this.certificate = certificate;
        this.pp = pp;
        this.handler = handler;
        this.session = daoSession;
        this.eventBus = eventBus;
    }

    @Override
    public void run() {
        Exception exception = null;
        final BusinessPremiseRequest request = new BusinessPremiseRequest();

        try {
            request.Header = new Header();

            // A fresh random UUID per run, so a retried registration gets a new message ID.
            request.Header.MessageID = UUID.randomUUID().toString();

            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            request.Header.DateTime = date;

            request.BusinessPremise = new BusinessPremise();
            // Integer.valueOf throws for a missing or non-numeric OIB, which sends the task down
            // the failure path.
            request.BusinessPremise.TaxNumber = Integer.valueOf(pp.getOib());
            request.BusinessPremise.BusinessPremiseID = pp.getOznakaPoslProstora();

            request.BusinessPremise.BPIdentifier = new BPIdentifier();

            // Set only when the record has a closing tag; RegistrationSuccessRunnable reports the
            // same condition in its event.
            if (!TextUtils.isEmpty(pp.getOznakaZatvaranja())) {
                request.BusinessPremise.ClosingTag = ClosingTag.fromValue(pp.getOznakaZatvaranja());
            }

            // A premise is described either by one of the other premise types or by a real-estate
            // address and property, never both.
            if (!TextUtils.isEmpty(pp.getOstaliTipoviPP())) {
                request.BusinessPremise.BPIdentifier.PremiseType =
                        BPIdentifier.PremiseTypeEnum.fromValue(pp.getOstaliTipoviPP());

            } else {
                request.BusinessPremise.BPIdentifier.RealEstateBP = new RealEstateBP();
                request.BusinessPremise.BPIdentifier.RealEstateBP.Address = new Address();

                // Text fields are trimmed, and a null stays null so Gson omits it.
                request.BusinessPremise.BPIdentifier.RealEstateBP.Address.PostalCode = pp.getBrojPoste() == null ? null : pp.getBrojPoste().trim();
                request.BusinessPremise.BPIdentifier.RealEstateBP.Address.Community = pp.getNaselje() == null ? null : pp.getNaselje().trim();
                request.BusinessPremise.BPIdentifier.RealEstateBP.Address.City = pp.getOpcina() == null ? null : pp.getOpcina().trim();
                request.BusinessPremise.BPIdentifier.RealEstateBP.Address.Street = pp.getUlica() == null ? null : pp.getUlica().trim();
                request.BusinessPremise.BPIdentifier.RealEstateBP.Address.HouseNumber = pp.getKucniBroj() == null ? null : pp.getKucniBroj().trim();

                // Unlike the other address parts, an empty house-number addition is left out
                // rather than sent.
                if (!TextUtils.isEmpty(pp.getKucniBrojDodatak())) {
                    request.BusinessPremise.BPIdentifier.RealEstateBP.Address.HouseNumberAdditional = pp
                            .getKucniBrojDodatak().trim();
                }

                request.BusinessPremise.BPIdentifier.RealEstateBP.PropertyID = new PropertyID();
                // Numeric property identifiers pass through intValue, and null stays absent.
                request.BusinessPremise.BPIdentifier.RealEstateBP.PropertyID.BuildingNumber = pp.getBuildingNumber() == null ? null
                        : pp.getBuildingNumber().intValue();
                request.BusinessPremise.BPIdentifier.RealEstateBP.PropertyID.BuildingSectionNumber = pp.getBuildingSectionNumber() == null ? null
                        : pp.getBuildingSectionNumber().intValue();
                request.BusinessPremise.BPIdentifier.RealEstateBP.PropertyID.CadastralNumber = pp.getCadastralNumber() == null ? null
                        : pp.getCadastralNumber().intValue();
            }

            // Only the calendar day of the start date is sent.
            request.BusinessPremise.ValidityDate = LocalDate.fromDateFields(pp
                    .getDatumPocetkaPrimjene());

            SoftwareSupplier softwareSupplier = new SoftwareSupplier();
            // The supplier tax number comes from the developer_id string resource and must parse
            // as an int.
            softwareSupplier.TaxNumber = Integer.parseInt(certificate.getContext()
                    .getString(R.string.developer_id));

            request.BusinessPremise.SoftwareSupplier.add(softwareSupplier);

            Input input = new Input();
            input.BusinessPremiseRequest = request;

            Jws jws = certificate.createJws(input);

            // An Error inside the response is not checked here; RegistrationSuccessRunnable
            // handles it.
            BusinessPremiseResponse businessPremiseResponse = certificate.restClient.registerBusinessPremise(jws);

            handler.post(new RegistrationSuccessRunnable(this, businessPremiseResponse));

            // Returning here keeps the failure runnable from also being posted.
            return;

        } catch (final Exception e) {
            exception = e;
        }

        handler.post(new RegistrationFailureRunnable(this, exception));

    }

}
