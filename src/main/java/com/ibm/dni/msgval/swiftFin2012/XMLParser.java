package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.parser.xml.XMLParserForW3CDom;
import com.ibm.dnp.nlsutil.LocException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The parser of the XML and XML_BEAUTIFIED formats. While the saved editor view is FormattedView,
 * each element goes through ConvertDocument, between MT XML and the formatted (screen) view.
 */
public class XMLParser extends XMLParserForW3CDom {
  private static final String EditorView_Key = "ComIbmDni:editorView";

  private ConvertDocument convertDocument;

  public XMLParser(MessageEditingAndValidationApi api, UserExits userExits, String packageName, boolean beautify) {
    super(api, userExits, beautify);
    convertDocument = new ConvertDocument(api, userExits, packageName);
  }

  protected boolean convertFromXMLToModel(Node node) throws LocException {
    if (isFormattedView())
      return convertDocument.convertFromXMLToModel(node);
    return super.convertFromXMLToModel(node);
  }

  protected boolean convertFromModelToXML(Node node, Node copy, Document doc) throws LocException {
    if (isFormattedView())
      return convertDocument.convertFromModelToXML(node, copy, doc);
    return super.convertFromModelToXML(node, copy, doc);
  }

  private boolean isFormattedView() {
    return "FormattedView".equals(api.getSavedObject(EditorView_Key));
  }
}
