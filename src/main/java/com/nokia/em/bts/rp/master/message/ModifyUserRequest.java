/*
 * Builds a password-change request. The constructor rejects a null or empty user name, old
 * password or new password. getContent assembles a ModifyUserRequest DOM element with these three
 * values as text children, then serializes it without an XML declaration. A failure during
 * document creation or serialization yields an empty string instead of an exception.
 */
package com.nokia.em.bts.rp.master.message;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class to create request when user try to change password
 */

public class ModifyUserRequest extends BTSMessage 
{
	/**
	 * The constructor overwrites these defaults, so after construction all three are non-empty.
	 */
	private String myUserName = EMPTY_STRING;
	private String myOldPassword = EMPTY_STRING;
	private String myNewPassword = EMPTY_STRING; 

	
	public ModifyUserRequest (int sequenceNo, String userName, String oldPassword, String newPassword)
	{
		super (sequenceNo);
		// The null check must come first, because the empty check calls isEmpty on each argument.
		handleNullValues(userName,oldPassword,newPassword);
		handleEmptyValues(userName,oldPassword,newPassword);
		myUserName =userName;
		myOldPassword = oldPassword;
		myNewPassword = newPassword;
	}
	
	private void handleNullValues(String userName, String oldPassword, String newPassword){
			if(userName==null || oldPassword == null || newPassword == null){
				
				// Thrown without a message, so the caller cannot tell which argument was null.
				throw new IllegalArgumentException();
			}	
		
	}	
	private void handleEmptyValues(String userName, String oldPassword, String newPassword){
		if(userName.isEmpty() || oldPassword.isEmpty() || newPassword.isEmpty()){
			
			throw new IllegalArgumentException();
		}	
	
}	
	
	@Override
	public String getContent() 
	{
		final Document document = createNewDocument();
		// Null here comes only from a ParserConfigurationException, which createNewDocument
		// swallows.
		if (document == null)
		{
			return EMPTY_STRING;
		}
		
		addModifyUserRequestElement(document);
		return convertToXML(document);
	}

	private Document createNewDocument()
	{
		try
		{
			final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			return documentBuilder.newDocument();
		}
		catch (ParserConfigurationException e)
		{
		}
		
		return null;
	}
	
	private void addModifyUserRequestElement(Document document)
	{
		Element modifyUserRequestNode = document.createElement(ELEMENT_NAME_MODIFY_USER_REQUEST);
		modifyUserRequestNode.appendChild(createElement(document, ELEMENT_NAME_USER_NAME, myUserName));
		modifyUserRequestNode.appendChild(createElement(document, ELEMENT_NAME_OLD_PASSWORD, myOldPassword));
		modifyUserRequestNode.appendChild(createElement(document, ELEMENT_NAME_NEW_PASSWORD, myNewPassword));
		document.appendChild(modifyUserRequestNode);
	}
	
	private Element createElement(Document document, String elementName, String elementValue)
	{
		final Element element = document.createElement(elementName);
		// Text is stored raw, and the serializer escapes characters such as < and &, unlike the
		// manual escaping in LoginRequest.
		element.setTextContent(elementValue);
		return element;
	}
	
	private String convertToXML(Document document)
	{
		try
		{
			final OutputFormat format = new OutputFormat(document);
			// Without this, the output would start with an XML declaration rather than the bare
			// element.
			format.setOmitXMLDeclaration(Boolean.TRUE);
			final StringWriter xml = new StringWriter();
			final XMLSerializer serial = new XMLSerializer(xml, format);
			serial.serialize(document);
			return xml.toString();
		} 
		catch (IOException e)
		{
		}
		
		return EMPTY_STRING;
	}

	private static final String ELEMENT_NAME_MODIFY_USER_REQUEST = "ModifyUserRequest";
	private static final String ELEMENT_NAME_USER_NAME = "_userName";
	private static final String ELEMENT_NAME_OLD_PASSWORD = "_oldPassword";
	private static final String ELEMENT_NAME_NEW_PASSWORD = "_newPassword";
	private static final String EMPTY_STRING = "";
}
