/*
 * Proof-of-delivery transfer object mapped by JAXB through its fields as the element pod; all
 * three values may be null until set.
 */
package ua.drarefen.mht.dto.route;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Proof of delivery: when it was delivered, who received it and the driver's notes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "pod")
public class POD {

    /**
     * Sent through CustomHttpMessageConverter, this Date goes through DateSerializer and
     * DateDeserializer rather than Gson's default date form.
     */
    private Date delivered;
    private String receivedBy;
    private String notes;

    public POD() {
    }

    public Date getDelivered() {
        return delivered;
    }

    public void setDelivered(Date delivered) {
        this.delivered = delivered;
    }

    public String getReceivedBy() {
        return receivedBy;
    }

    public void setReceivedBy(String receivedBy) {
        this.receivedBy = receivedBy;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
