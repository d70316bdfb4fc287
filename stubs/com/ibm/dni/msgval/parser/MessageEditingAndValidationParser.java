// Stand-in for the host's parser base class (the host framework is served by no registry): a
// parser reads a message text into the api's document and formats the document as text.
package com.ibm.dni.msgval.parser;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dnp.nlsutil.LocException;

import org.w3c.dom.Document;

public abstract class MessageEditingAndValidationParser {
  protected MessageEditingAndValidationApi api;

  protected MessageEditingAndValidationParser(MessageEditingAndValidationApi api) {
    this.api = api;
  }

  /** Replaces the api's message with the one in text. */
  public abstract void parse(String text) throws LocException;

  /** The api's message as text. */
  public abstract String format() throws LocException;

  /** The api's document, emptied for a new message. */
  protected Document emptyDocument() {
    Document document = api.getDom().getDocument();
    while (document.getFirstChild() != null)
      document.removeChild(document.getFirstChild());
    return document;
  }
}
