/*
 * Starts an in-process GreenMail SMTP server that demands login, with one account bob/secret. It
 * then sends through a javax.mail Session built with a MailAuthenticator and checks that the
 * password used is whatever was set on the authenticator last. A wrong password is refused and
 * nothing is delivered; after the right one is set, the same Session delivers.
 */
package com.soltarex.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailAuthenticatorTest {

	private GreenMail greenMail;

	@Before
	public void start() {
		// Port 0 with dynamicPort lets the server take any free port, and the test reads the real
		// port back from getSmtp().
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		// Without required auth the server would accept the wrong password and the refusal could
		// not be observed.
		greenMail.getUserManager().setAuthRequired(true);
		greenMail.start();
		// The account is added after start; its login is "bob" and its password "secret".
		greenMail.setUser("bob@localhost", "bob", "secret");
	}

	@After
	public void stop() {
		greenMail.stop();
	}

	@Test
	public void sessionLogsInWithItsUserAndTheLastPasswordSet() throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", "127.0.0.1");
		props.put("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		props.put("mail.smtp.auth", "true");
		// The test expects the login name to come from this session property, since the
		// authenticator is only ever given a password.
		props.put("mail.user", "bob");
		MailAuthenticator auth = new MailAuthenticator();
		// The Session keeps this very authenticator, so setPassword calls made later still change
		// what the next send logs in with.
		Session session = Session.getInstance(props, auth);

		auth.setPassword("wrong");
		try {
			Transport.send(message(session));
			fail("a wrong password must be refused");
		} catch (AuthenticationFailedException expected) {
		}
		// The refused send must leave the server's inbox empty.
		assertEquals(0, greenMail.getReceivedMessages().length);

		auth.setPassword("secret");
		Transport.send(message(session));
		// Index 0 works because the refused send stored nothing, so the only message is the one
		// sent with "secret".
		assertEquals("hello", greenMail.getReceivedMessages()[0].getSubject());
	}

	private static MimeMessage message(Session session) throws Exception {
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress("bob@localhost"));
		msg.setRecipient(Message.RecipientType.TO, new InternetAddress("bob@localhost"));
		msg.setSubject("hello");
		msg.setText("body");
		return msg;
	}
}
