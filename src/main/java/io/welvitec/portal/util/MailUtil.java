/*
 * Sends HTML email through an authenticated SMTP server whose host, port, account and password
 * come from Spring properties. Both public methods build the same connection properties and
 * authenticator, get a mail session, and address a message from the configured account to one
 * recipient. Each then sends it, returning true on success and false when the mail library throws
 * a messaging error. The second method wraps the HTML in a multipart message and adds inline
 * images, read from an email folder under the file root, so the HTML can show them by content ID.
 */
package io.welvitec.portal.util;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/*
 * 설명 : 이메일 보내기 위한 유틸
 */
@Component("mailUtil")
public class MailUtil {

    /** LOGGER */
    protected static final Logger LOG = LoggerFactory.getLogger(MailUtil.class);

    @Value("${smtp.gmail.url}")
    private String smtpUrl;

    @Value("${smtp.gmail.port}")
    private String smtpPort;

    /**
     * Login account for the SMTP server; it is also set as the From address of every message, so
     * it must parse as an email address.
     */
    @Value("${smtp.gmail.adminid}")
    private String smtpAdminid;

    @Value("${smtp.gmail.adminpassword}")
    private String smtpAdminpassword;

    /**
     * Base directory for inline images; "email/" is appended by plain concatenation, so the value
     * needs a trailing separator, e.g. "/data/files/" gives "/data/files/email/logo.png".
     */
    @Value("${file.root.path}")
    private String fileRootPath;

    /**
     * Hands the configured account and password to the mail library, which calls
     * getPasswordAuthentication when the server asks for a login because mail.smtp.auth is true.
     */
    private class SMTPAuthenticator extends Authenticator {
        public String userName;
        public String password;

        public SMTPAuthenticator(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(userName, password);
        }
    }

    /**
     * Reads the keys "to", "subject" and "message"; the message text is placed unescaped inside an
     * html body, so it may carry its own markup.
     */
    public boolean sendEmail(Map<String, String> map) {
        boolean result;
        try {
            Properties props = new Properties();
            /*
             * properties는 smtp와 통신하기 위한 여러가지 세션과 관련된 설정 정보를 담는데 사용합니다.
             * mail.transport.protocol 이메일을 보낼 때 사용할 프로토콜을 설정하는 부분입니다. smtp 프로토콜을 이용합니다.
             * mail.smtp.host smtp서버의 주소
             * mail.smtp.port: smtp서버의 포트
             * mail.smtp.starttls.enable STARTTLS 사용 여부
             * mail.smtp.socketFactory.class: sslSocketFactory클래스를 이용합니다.
             * mail.smtp.auth : 유저인증 사용 여부
             */
            props.setProperty("mail.smtp.host", this.smtpUrl);
            props.setProperty("mail.smtp.port", this.smtpPort);
            props.setProperty("mail.transport.protocol", "smtp");
            props.setProperty("mail.smtp.starttls.enable", "true");
            props.setProperty("mail.smtp.auth", "true");
            props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");

            // Both timeouts are in milliseconds, so a connect or a read that stalls for 15 seconds
            // fails with a MessagingException, which the catch below turns into false rather than
            // blocking the caller.
            props.setProperty("mail.smtp.connectiontimeout", "15000");
            props.setProperty("mail.smtp.timeout", "15000");

            LOG.debug("props[{}]", props);

            // Session.getDefaultInstance returns one shared default session created on its first
            // call, so the properties and authenticator given by the first send in the JVM are
            // what later calls in both methods receive.
            Authenticator auth = new SMTPAuthenticator(this.smtpAdminid, this.smtpAdminpassword);
            /*
             * session은 메일을 만들 때 필요합니다.
             * getDefaultInstance로 세션을 만들어 줍니다. javax.mail.Session
             */
            Session session = Session.getDefaultInstance(props, auth);
            LOG.debug("MailUtil ---3 ");
            // String.valueOf turns a missing key into the literal text "null" rather than an
            // error, so an absent subject is sent as "null".
            String to = String.valueOf(map.get("to"));
            String subject = String.valueOf(map.get("subject"));
            String message = String.valueOf(map.get("message"));

            MimeMessage mimeMessage = new MimeMessage(session);
            // Parsing the recipient throws AddressException for malformed text, which lands in the
            // first catch and yields false; only this one TO recipient is set.
            mimeMessage.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(to));
            mimeMessage.setFrom(new InternetAddress(this.smtpAdminid));
            mimeMessage.setSubject(subject);

            String html = new StringBuilder().append("<html><body>").append(message).append("</body></html>").toString();
            // 메세지를 담습니다. html을 담을 수 있고 charset을 설정할 수 있습니다.
            mimeMessage.setContent(html, "text/html; charset=utf-8");
            // saveChanges writes the headers implied by the content, such as Content-Type, before
            // the message is handed to the transport.
            mimeMessage.saveChanges();

            LOG.debug("MailUtil ---4 ");

            /*
             * 지금까지 만들었던 정보들을 이용해 transport.send로 보내면 됩니다.
             */
            Transport.send(mimeMessage);
            LOG.debug("MailUtil ---5 ");
            // Reached only after Transport.send returns without throwing, so true means the server
            // accepted the message.
            result = true;

            LOG.info("MailUtil.sendmail - to : {}, result : {}", to, result);

        } catch (AddressException e) {
            // AddressException is a subclass of MessagingException, so it has to be caught before
            // it; both branches log the message text and return false.
            LOG.error("메일 전송 실패 : {}", e.getLocalizedMessage());
            result = false;
        } catch (MessagingException e) {
            LOG.error("메일 전송 실패 : {}", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    /**
     * Takes the same keys as sendEmail plus an optional "bodyImgs", a String array of file names
     * in the email folder; a value of another type throws ClassCastException, which passes to the
     * caller.
     */
    public boolean sendEmailBodyImg(Map<String, Object> map) {
        boolean result;
        try {
            Properties props = new Properties();
            /*
             * properties는 smtp와 통신하기 위한 여러가지 세션과 관련된 설정 정보를 담는데 사용합니다.
             * mail.transport.protocol 이메일을 보낼 때 사용할 프로토콜을 설정하는 부분입니다. smtp 프로토콜을 이용합니다.
             * mail.smtp.host smtp서버의 주소
             * mail.smtp.port: smtp서버의 포트
             * mail.smtp.starttls.enable STARTTLS 사용 여부
             * mail.smtp.socketFactory.class: sslSocketFactory클래스를 이용합니다.
             * mail.smtp.auth : 유저인증 사용 여부
             */
            props.setProperty("mail.smtp.host", this.smtpUrl);
            props.setProperty("mail.smtp.port", this.smtpPort);
            props.setProperty("mail.transport.protocol", "smtp");
            props.setProperty("mail.smtp.starttls.enable", "true");
            props.setProperty("mail.smtp.auth", "true");
            props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");

            props.setProperty("mail.smtp.connectiontimeout", "15000");
            props.setProperty("mail.smtp.timeout", "15000");

            LOG.debug("props[{}]", props);

            Authenticator auth = new SMTPAuthenticator(this.smtpAdminid, this.smtpAdminpassword);
            /*
             * session은 메일을 만들 때 필요합니다.
             * getDefaultInstance로 세션을 만들어 줍니다. javax.mail.Session
             */
            Session session = Session.getDefaultInstance(props, auth);

            String to = String.valueOf(map.get("to"));
            String subject = String.valueOf(map.get("subject"));
            String message = String.valueOf(map.get("message"));

            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(to));
            mimeMessage.setFrom(new InternetAddress(this.smtpAdminid));
            mimeMessage.setSubject(subject);

            String html = new StringBuilder().append("<html><body>").append(message).append("</body></html>").toString();

            // The "related" subtype marks the image parts as resources of the first, HTML part, so
            // a mail client resolves cid: references in the HTML against them.
            MimeMultipart multipart = new MimeMultipart("related");

            // first part  (the html)
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setContent(html, "text/html; charset=utf-8");
            multipart.addBodyPart(messageBodyPart);

            // second part (the image)
            String[] bodyImgs = (String[]) map.get("bodyImgs");
            // A null array sends the HTML alone; a name whose file does not exist is skipped
            // without a log, so the message still goes out, just without that image.
            if(bodyImgs != null) {
                for(String bodyImg : bodyImgs) {
                    String realFilePath = fileRootPath + "email/" +bodyImg;
                    File file = new File(realFilePath);
                    if(file.exists()) {
                        BodyPart imgPart = new MimeBodyPart();
                        // FileDataSource reads the file when the message is written and takes the
                        // part's content type from the file name.
                        DataSource fds = new FileDataSource(file);
                        imgPart.setDataHandler(new DataHandler(fds));
                        // The Content-ID is the file name in angle brackets; for "logo.png" the
                        // HTML must refer to it as src="cid:logo.png".
                        imgPart.setHeader("Content-ID", new StringBuilder().append("<").append(bodyImg).append(">").toString());
                        multipart.addBodyPart(imgPart);
                    }
                }
            }

            // html 본문과 이미지들을 담은 Multipart를 메세지에 담습니다.
            mimeMessage.setContent(multipart);
            mimeMessage.saveChanges();

            /*
             * 지금까지 만들었던 정보들을 이용해 transport.send로 보내면 됩니다.
             */
            Transport.send(mimeMessage);

            result = true;

            LOG.info("MailUtil.sendmail - to : {}, result : {}", to, result);

        } catch (AddressException e) {
            LOG.error("메일 전송 실패 : {}", e.getLocalizedMessage());
            result = false;
        } catch (MessagingException e) {
            // Errors from building the parts or from sending end here as well, so the caller sees
            // only false.
            LOG.error("메일 전송 실패 : {}", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }
}
