package com.nokia.em.bts.rp.master.connection;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Class holds the information of a HTTP GET request or a HTTP response.
 */
public class HttpContent
{
    // Status codes for HTTP messages.
    public static final int STATUS_100_CONTINUE = 100;
    public static final int STATUS_101_SWITCHING_PROTOCOLS = 101;
    public static final int STATUS_200_OK = 200;
    public static final int STATUS_201_CREATED = 201;
    public static final int STATUS_202_ACCEPTED = 202;
    public static final int STATUS_203_NON_AUTHORATIVE_INFORMATION = 203;
    public static final int STATUS_204_NO_CONTENT = 204;
    public static final int STATUS_205_RESET_CONTENT = 205;
    public static final int STATUS_206_PARTIAL_CONTENT = 206;
    public static final int STATUS_300_MULTIPLE_CHOICE = 300;
    public static final int STATUS_301_MOVED_PERMANENTLY = 301;
    public static final int STATUS_302_FOUND = 302;
    public static final int STATUS_303_SEE_OTHER = 303;
    public static final int STATUS_304_NOT_MODIFIED = 304;
    public static final int STATUS_305_USE_PROXY = 305;
    public static final int STATUS_307_TEMPORARY_REDIRECT = 307;
    public static final int STATUS_400_BAD_REQUEST = 400;
    public static final int STATUS_401_UNAUTHORIZED = 401;
    public static final int STATUS_402_PAYMENT_REQUIRED = 402;
    public static final int STATUS_403_FORBIDDEN = 403;
    public static final int STATUS_404_NOT_FOUND = 404;
    public static final int STATUS_405_METHOD_NOT_ALLOWED = 405;
    public static final int STATUS_406_NOT_ACCEPTABLE = 406;
    public static final int STATUS_407_PROXY_AUTHENTICATION_REQUIRED = 407;
    public static final int STATUS_408_REQUEST_TIMEOUT = 408;
    public static final int STATUS_409_CONFLICT = 409;
    public static final int STATUS_410_GONE = 410;
    public static final int STATUS_411_LENGTH_REQUIRED = 411;
    public static final int STATUS_412_PRECONDITION_FAILED = 412;
    public static final int STATUS_413_REQUEST_ENTITY_TOO_LARGE = 413;
    public static final int STATUS_414_REQUEST_URI_TOO_LONG = 414;
    public static final int STATUS_415_UNSUPPORTED_MEDIA_TYPE = 415;
    public static final int STATUS_416_REQUESTED_RANGE_NOT_SATISFIABLE = 416;
    public static final int STATUS_417_EXPECTATION_FAILED = 417;
    public static final int STATUS_500_INTERNAL_SERVER_ERROR = 500;
    public static final int STATUS_501_NOT_IMPLEMENTED = 501;
    public static final int STATUS_502_BAD_GATEWAY = 502;
    public static final int STATUS_503_SERVICE_UNAVAILABLE = 503;
    public static final int STATUS_504_GATEWAY_TIMEOUT = 504;
    public static final int STATUS_505_HTTP_VERSION_NOT_SUPPORTED = 505;
    
    // Header of the HTTP datagram.
    private final String header;
    // The date of the HTTP datagram.
    private final String date;
    // The content of the HTTP datagram.
    private final String content;
    // Status of the message.
    private final int statusCode;
    
    /**
     * Constructs a HttpContent.
     * @param header The header of the HTTP datagram.
     * @param content The actual content of the HTTP datagram.
     * @param date The date of the HTTP datagram.
     * @param statusCode The status code for HTTP messages.
     */
    public HttpContent(final String header, final String content, final String date, final int statusCode)
    {
        super();
        this.header = header;
        this.content = content;
        this.date = date;
        this.statusCode = statusCode;
    }

    /**
     * @return Returns the header of the HTTP packet.
     */
    public String getHeader()
    {
        return header;
    }
    
    /**
     * @return The content of the datagram in string format.
     */
    public String getContent()
    {
        return content;
    }
    
    /**
     * Return status of the message.
     * @return status of the message.
     */
    public int getStatusCode()
    {
        return statusCode;
    }
    
    /**
     * Get the data from the datagram in BTS time.
     * @return Milliseconds measured from 01/01/1970 00:00:00:00.
     */
    public long getDate()
    {
    	try
    	{
	        // Expects dates such as "Sun, 06 Nov 1994 08:49:37 GMT". The UK locale keeps English
	        // day and month names whatever the default locale is. A new formatter is made on each
	        // call because SimpleDateFormat is not thread-safe.
	        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.UK);
	        // With a ParsePosition, parse returns null instead of throwing on text it cannot read.
	        // The null then fails at getTime and ends in the catch, as does a null date.
	        Date dateBtsTime = formatter.parse(date, new ParsePosition(0));
	        return dateBtsTime.getTime();
        }
    	catch(Exception e)
    	{
    		Logger.getLogger(getClass()).error("Http message header:\n" + header);
    		Logger.getLogger(getClass()).error("getDate failed", e);
    		// Every failure logs the header and returns 0, the epoch.
    		return 0;
    	}
    }
    
    /**
     * Checks if this is an alive message from the BTS.
     * @return true if this is an alive message from the BTS
     */
    public boolean isAliveMessage()
    {
        boolean returnValue = false;
        
        // A message with no content counts as alive, as does content starting with "connected"
        // (case-sensitive).
        if (content == null)
        {
            returnValue = true;
        } 
        else if (content.startsWith("connected"))
        { 
            returnValue = true; 
        }
        
        return returnValue;
    }
    
    /**
     * @return true if content is not null and its length is not 0
     */
    public boolean hasContent()
    {
    	return content != null && content.length() > 0;
    }
    
    /**
     * Compares two HttpContents for equality. Checks if content and date has same values and statuCode.
     * @param o The other HttpContent to which this HttpContent is to be compared.
     * @return True if the given object represents same HttpContent as this one.
     */
    @Override
    public boolean equals(final Object o)
    {
        // The header is not compared, so messages that differ only in header are equal.
        if (this == o)
        	return true;
        
        if (!(o instanceof HttpContent))
        	return false;
        
        final HttpContent httpContent = (HttpContent) o;
        
        if (content != null ? !content.equals(httpContent.content) : httpContent.content != null)
        	return false;
        
        if (date != null ? !date.equals(httpContent.date) : httpContent.date != null)
        	return false;
        
        if (statusCode != httpContent.statusCode)
        	return false;

        return true;
    }
    
    /**
     * Calculates the HashCode of the HttpContent.
     * @return int fingerprint of the HttpContent.
     */
    @Override
    public int hashCode()
    {
        int result;
        // Uses the same three fields as equals, so equal objects hash equally. Example: null date,
        // status 200 and null content give 29*0 + 29*200 + 0 = 5800.
        result = (date != null ? date.hashCode() : 0);
        result = 29 * result + 29 * statusCode + (content != null ? content.hashCode() : 0);
        return result;
    }
    
    /**
     * Converts the HttpContent to string object for debugging.
     * @return The HttpContent as a string object.
     */
    @Override
    public String toString()
    {
        return "Status: " + statusCode + "Date: " + date + System.getProperty("line.separator") + "Content: " + content;
    } 
}
