package co.torrafen.fiskal.jobs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.MailQueue;
import co.torrafen.fiskal.dao.MailQueueDao;
import timber.log.Timber;

/**
 * Salje e-mailove iz MAIL_QUEUE (npr. Z izvjestaj kao HTML s izvozom u privitku) preko SMTP
 * posluzitelja iz resursa smtp_server/smtp_port (prijava smtp_user/smtp_password ako su zadani).
 * Poslani redak se brise; ako ostane neposlanih, posao se ponavlja (WorkManager backoff).
 */
public class ProcessMailQueueJob extends Worker {
    public static final String TAG = ProcessMailQueueJob.class.getName();
    public static final String UNIQUE_WORK_NAME = ProcessMailQueueJob.class.getName();

    public ProcessMailQueueJob(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Pokrece slanje cim je mreza dostupna. Dok posao vec radi ili ceka ponavljanje, novi poziv
     * se zanemaruje (posao na kraju sam provjeri ima li novih redaka).
     */
    public static void schedule(Context context) {
        // Shares the scheduling of UploadXMLJob under this class's unique work name.
        UploadXMLJob.scheduleWhenOnline(context, ProcessMailQueueJob.class, TAG, UNIQUE_WORK_NAME);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        // Requires the application object to be a FiskalApplicationBase.
        DaoSession session = ((FiskalApplicationBase) context).getDaoSession();
        MailQueueDao mailQueueDao = session.getMailQueueDao();

        // Oldest first. Rows added after this query are picked up by the count check at the end.
        List<MailQueue> mails = mailQueueDao.queryBuilder().orderAsc(MailQueueDao.Properties.Id).list();
        // Nothing queued: finish without opening an SMTP connection.
        if (mails.isEmpty()) {
            return ListenableWorker.Result.success();
        }

        String host = context.getString(R.string.smtp_server);
        // A non-numeric smtp_port throws NumberFormatException and fails the worker.
        int port = Integer.parseInt(context.getString(R.string.smtp_port));
        String user = context.getString(R.string.smtp_user);
        String password = context.getString(R.string.smtp_password);
        // An empty smtp_user means an unauthenticated connection, and the password is not sent.
        boolean auth = !TextUtils.isEmpty(user);

        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", String.valueOf(port));
        props.put("mail.smtp.auth", String.valueOf(auth));
        // STARTTLS samo ako ga posluzitelj nudi
        props.put("mail.smtp.starttls.enable", "true");
        // Both in milliseconds: 30 s to connect and 60 s per read, so a dead server cannot stall
        // the worker indefinitely.
        props.put("mail.smtp.connectiontimeout", "30000");
        props.put("mail.smtp.timeout", "60000");
        Session mailSession = Session.getInstance(props);

        Transport transport = null;
        try {
            transport = mailSession.getTransport("smtp");
            // One connection serves the whole batch. If it fails, no mail is sent and every row
            // stays queued.
            transport.connect(host, port, auth ? user : null, auth ? password : null);

            for (MailQueue mail : mails) {
                // Each mail has its own try, so one failure keeps that row for the next run and
                // the loop goes on.
                try {
                    MimeMessage message = createMessage(mailSession, context.getString(R.string.smtp_sender), mail);
                    transport.sendMessage(message, message.getAllRecipients());
                    // Deleted only after sendMessage returns. A crash between the two sends the
                    // mail again on the next run.
                    mailQueueDao.deleteByKey(mail.getId());
                    Timber.i("ProcessMailQueueJob: mail %d poslan na %s", mail.getId(), mail.getRecipient());
                } catch (Exception e) {
                    Timber.e(e, "ProcessMailQueueJob: mail %d nije poslan", mail.getId());
                }
            }
        } catch (Exception e) {
            Timber.e(e, "ProcessMailQueueJob: SMTP %s:%d", host, port);
        } finally {
            // transport is null when getTransport itself failed.
            if (transport != null) {
                try {
                    // A close error is only logged; mails already sent stay deleted.
                    transport.close();
                } catch (Exception e) {
                    Timber.w(e, "ProcessMailQueueJob: close");
                }
            }
        }

        // ostali neposlani ili novi redaci (dodani dok je posao radio): ponovi kasnije
        if (mailQueueDao.count() > 0) {
            // Retry is rescheduled with WorkManager backoff, and the queue is read fresh on the
            // next run.
            return ListenableWorker.Result.retry();
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Throws on an unparsable sender or recipient; the caller then skips that mail and keeps it
     * queued.
     */
    static MimeMessage createMessage(Session mailSession, String sender, MailQueue mail) throws Exception {
        MimeMessage message = new MimeMessage(mailSession);
        message.setFrom(new InternetAddress(sender));
        // vise primatelja odvojenih zarezom
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.getRecipient()));
        // UTF-8 keeps non-ASCII characters in the subject.
        message.setSubject(mail.getSubject(), "UTF-8");
        message.setSentDate(new Date());

        // An empty or null type falls back to plain text.
        String contentType = TextUtils.isEmpty(mail.getMimeType()) ? "text/plain" : mail.getMimeType();
        MimeBodyPart body = new MimeBodyPart();
        // A null body is sent as an empty part.
        body.setContent(mail.getBody() == null ? "" : mail.getBody(), contentType + "; charset=utf-8");

        MimeMultipart multipart = new MimeMultipart();
        multipart.addBodyPart(body);

        // Optional. A missing file is logged and the mail is sent without it.
        if (!TextUtils.isEmpty(mail.getAttachment())) {
            File file = new File(mail.getAttachment());
            if (file.exists()) {
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.attachFile(file);
                attachment.setFileName(TextUtils.isEmpty(mail.getAttachmentName()) ? file.getName() : mail.getAttachmentName());
                // Guessed from the file name only when the row has no attachment type.
                String attachmentType = mail.getAttachmentType() != null ? mail.getAttachmentType() : guessType(file.getName());
                attachment.setHeader("Content-Type", attachmentType);
                multipart.addBodyPart(attachment);
            } else {
                Timber.w("ProcessMailQueueJob: privitak %s ne postoji", file);
            }
        }

        message.setContent(multipart);
        // Updates headers such as Message-ID and Content-Type before sending.
        message.saveChanges();
        return message;
    }

    /**
     * Vrsta privitka prema nastavku imena (izvoz Z: .xml ili .txt); tip se ne sprema u MAIL_QUEUE.
     */
    static String guessType(String name) {
        // Case is ignored: "Z.XML" gives text/xml.
        String lower = name.toLowerCase();
        if (lower.endsWith(".xml")) return "text/xml";
        if (lower.endsWith(".txt")) return "text/plain";
        if (lower.endsWith(".csv")) return "text/csv";
        if (lower.endsWith(".html") || lower.endsWith(".htm")) return "text/html";
        if (lower.endsWith(".gz")) return "application/gzip";
        // Unknown endings are sent as generic binary data.
        return "application/octet-stream";
    }
}
