/*
 * AuthenticateResponseParser is run as the content handler of a namespace-aware SAX reader over
 * inline XML, and each test checks the AuthenticateResponse it builds. One reply succeeds and one
 * fails, which shows how status, error code, message and keywords map onto the response fields.
 */
package com.calnovo.mobile.android.reader.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AuthenticateResponseParserTest {

    private static AuthenticateResponse parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        AuthenticateResponseParser parser = new AuthenticateResponseParser();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));
        // getResponse is cast because its declared type is more general than AuthenticateResponse.
        return (AuthenticateResponse) parser.getResponse();
    }

    @Test
    public void signInReplyGivesProfileIdAndKeywords() throws Exception {
        AuthenticateResponse response = parse("<authenticateResponse>"
                + "<responseStatus><status>200</status></responseStatus>"
                + "<profileId>p-42</profileId>"
                + "<keywords><entry key=\"country\" value=\"NL\"/></keywords>"
                + "<entry key=\"outside\" value=\"x\"/>"
                + "</authenticateResponse>");
        assertEquals(200, response.getCode());
        assertEquals("p-42", response.getProfileId());
        assertEquals("NL", response.getProperties().get("country"));
        // Only the entry inside keywords is counted, so an entry element outside keywords is not
        // collected as a property.
        assertEquals(1, response.getProperties().size());
        assertNull(response.getMessage());
    }

    @Test
    public void errorReplyGivesCodeAndMessage() throws Exception {
        // In an error reply the status becomes the code, errorDetail's code becomes getMessage,
        // and the message element becomes getDetails.
        AuthenticateResponse response = parse("<authenticateResponse>"
                + "<responseStatus><status>401</status>"
                + "<errorDetail><code>INVALID_LOGIN</code></errorDetail>"
                + "<message>Wrong password</message></responseStatus>"
                + "</authenticateResponse>");
        assertEquals(401, response.getCode());
        assertEquals("INVALID_LOGIN", response.getMessage());
        assertEquals("Wrong password", response.getDetails());
        assertNull(response.getProfileId());
    }
}
