/*
 * Sends one plain-text email on a background thread over SMTP. The host, port and sender address
 * come from string resources, and the recipient, subject and body come from the constructor.
 * doInBackground returns true only when Transport.send finishes without throwing.
 */
package com.torritro.khartoum_night;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class SendMail extends AsyncTask {

    /**
     * Only used to read string resources, so any Context will do.
     */
    Context context;
    String email;
    String subject;
    String message;

    public SendMail(Context context, String email, String subject, String message){
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        // The session is built from host and port alone, and the params passed to execute() are
        // ignored.
        Properties props = new Properties();
        props.put("mail.smtp.host", context.getString(R.string.smtp_host));
        props.put("mail.smtp.port", context.getString(R.string.smtp_port));

        try{

            MimeMessage mm = new MimeMessage(Session.getInstance(props));
            mm.setFrom(new InternetAddress(context.getString(R.string.mail_sender)));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject, "UTF-8");
            mm.setText(message, "UTF-8");
            Transport.send(mm);

            return true;

        }catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
