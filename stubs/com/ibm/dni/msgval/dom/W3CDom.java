// Stand-in for the host's message model, a W3C DOM document (the host framework is served by no
// registry).
package com.ibm.dni.msgval.dom;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class W3CDom {
  private final Document document;

  public W3CDom() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    try {
      document = factory.newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  public Document getDocument() {
    return document;
  }
}
