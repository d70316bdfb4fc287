// Stand-in for the host's XML parser (the host framework is served by no registry). It reads XML
// text into the api's document and writes the document as XML, handing each element to a hook
// that a package's parser may override.
package com.ibm.dni.msgval.parser.xml;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.MessageEditingAndValidationUserExits;
import com.ibm.dni.msgval.ParseException;
import com.ibm.dni.msgval.dom.W3CDom;
import com.ibm.dni.msgval.general.Namespace;
import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dni.msgval.msgdefs.Field;
import com.ibm.dni.msgval.parser.MessageEditingAndValidationParser;
import com.ibm.dnp.nlsutil.LocException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParserForW3CDom extends MessageEditingAndValidationParser {
  private final boolean beautify;

  public XMLParserForW3CDom(MessageEditingAndValidationApi api, MessageEditingAndValidationUserExits userExits, boolean beautify) {
    super(api);
    this.beautify = beautify;
  }

  /**
   * Parses the XML, drops whitespace-only text, binds its xmlns:p declarations as prefixes, then
   * walks the elements in document order through convertFromXMLToModel.
   */
  public void parse(String text) throws LocException {
    Document parsed;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler());
      parsed = builder.parse(new InputSource(new StringReader(text)));
    }
    catch (Exception e) {
      throw new ParseException(ValidationMessages.ERROR_INVALID_XML_1, new Object[] {e.getMessage()}, 0);
    }
    Document document = emptyDocument();
    Node root = document.appendChild(document.importNode(parsed.getDocumentElement(), true));
    tidy(root);
    walk(root);
  }

  /** Runs the walk of parse on a subtree. */
  public void convertFromXMLToModel(Node node, Field definition, String path) throws LocException {
    walk(node);
  }

  /** The hook for each element read; true skips its children. */
  protected boolean convertFromXMLToModel(Node node) throws LocException {
    return false;
  }

  /** The hook for each element written, with its copy in doc; true skips its children. */
  protected boolean convertFromModelToXML(Node node, Node copy, Document doc) throws LocException {
    return false;
  }

  public String format() throws LocException {
    Document doc = new W3CDom().getDocument();
    copyChildren(api.getDom().getDocument(), doc, doc);
    StringWriter writer = new StringWriter();
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      if (beautify) {
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      }
      transformer.transform(new DOMSource(doc), new StreamResult(writer));
    }
    catch (Exception e) {
      throw new LocException(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, new Object[] {e.getMessage()});
    }
    return writer.toString();
  }

  private void tidy(Node node) {
    NamedNodeMap attributes = node.getAttributes();
    for (int i=0; i<attributes.getLength(); i++) {
      Node attribute = attributes.item(i);
      if ("xmlns".equals(attribute.getPrefix()))
        api.getNamespaces().addNamespace(new Namespace(attribute.getNodeValue(), attribute.getLocalName(), "", false));
    }
    Node child = node.getFirstChild();
    while (child != null) {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
        node.removeChild(child);
      else if (child.getNodeType() == Node.ELEMENT_NODE)
        tidy(child);
      child = next;
    }
  }

  private void walk(Node node) throws LocException {
    if (convertFromXMLToModel(node))
      return;
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
      if (child.getNodeType() == Node.ELEMENT_NODE)
        walk(child);
  }

  private void copyChildren(Node node, Node parent, Document doc) throws LocException {
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        Node copy = parent.appendChild(doc.createElementNS(child.getNamespaceURI(), child.getNodeName()));
        if (! convertFromModelToXML(child, copy, doc))
          copyChildren(child, copy, doc);
      }
      else if (child.getNodeType() == Node.TEXT_NODE)
        parent.appendChild(doc.createTextNode(child.getNodeValue()));
      else if (child.getNodeType() == Node.CDATA_SECTION_NODE)
        parent.appendChild(doc.createCDATASection(child.getNodeValue()));
    }
  }
}
