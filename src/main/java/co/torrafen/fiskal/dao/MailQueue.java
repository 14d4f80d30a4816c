/*
 * Holds one queued mail message: recipient, sender, subject, body, created time, an attachment
 * with its name, a MIME type and an error message, each with a getter and setter. The
 * eight-argument constructor fills id, body, mimeType, subject, recipient, created, attachment and
 * attachmentName, and leaves sender, errorMessage and attachmentType null until they are set.
 * setContentType, setContent and setTo write the same fields as setMimeType, setBody and
 * setRecipient, so either name reaches the same value.
 */
package co.torrafen.fiskal.dao;

/**
 * Entity mapped to table MAIL_QUEUE.
 */
public class MailQueue {

    private Long id;
    private String recipient;
    /**
     * Not a constructor argument; it is null until setSender is called.
     */
    private String sender;
    private String subject;
    private String body;
    private java.util.Date created;
    private String attachment;
    /**
     * Only written through setErrorMessage; the constructor leaves it null.
     */
    private String errorMessage;
    private String mimeType;
    private String attachmentName;
    /**
     * MIME type of the attachment; not stored in MAIL_QUEUE.
     */
    private String attachmentType;

    public MailQueue() {
    }

    /**
     * Argument order must match the column order read by the DAO for this entity, because values
     * are passed by position: recipients is kept in recipient, timestamp in created and
     * attachmentPath in attachment.
     */
    public MailQueue(Long id, String body, String mimeType, String subject, String recipients, java.util.Date timestamp, String attachmentPath, String attachmentName) {
        this.id = id;
        this.body = body;
        this.mimeType = mimeType;
        this.subject = subject;
        this.recipient = recipients;
        this.created = timestamp;
        this.attachment = attachmentPath;
        this.attachmentName = attachmentName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getRecipient() {
        return recipient;
    }

    public Long getId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public java.util.Date getCreated() {
        return created;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCreated(java.util.Date created) {
        this.created = created;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    /** Same as setMimeType. */
    public void setContentType(String contentType) {
        this.mimeType = contentType;
    }

    /** Same as setBody. */
    public void setContent(String content) {
        this.body = content;
    }

    /** Same as setRecipient. */
    public void setTo(String to) {
        this.recipient = to;
    }

    /**
     * Kept apart from mimeType: setting one never changes the other, and the constructor sets
     * neither this field nor any default for it.
     */
    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

}
