package co.torrafen.fiskal.dao;

/**
 * Entity mapped to table MAIL_QUEUE.
 */
public class MailQueue {

    private Long id;
    private String recipient;
    private String sender;
    private String subject;
    private String body;
    /**
     * Time when the row was created, held as a Date.
     */
    private java.util.Date created;
    private String attachment;
    /**
     * Stays null until a message is given; holds the text of an error.
     */
    private String errorMessage;

    public MailQueue() {
    }

    /**
     * Argument order must match the column order read by the DAO for this entity, because values
     * are passed by position.
     */
    public MailQueue(Long id, String recipient, String sender, String subject, String body, java.util.Date created, String attachment, String errorMessage) {
        this.id = id;
        this.recipient = recipient;
        this.sender = sender;
        this.subject = subject;
        this.body = body;
        this.created = created;
        this.attachment = attachment;
        this.errorMessage = errorMessage;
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

}
