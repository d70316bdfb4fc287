// Stand-in for the host's definition-driven line parser (the host framework is served by no
// registry). It reads and writes SWIFT FIN block text only, without field definitions: block 1
// and block 2 at fixed widths, blocks 3 and 5 as one element a tag, block 4 as one element a
// field (in tag form as text, a {421:} block as F421), any other block as text; an empty
// block 3 gives no element.
package com.ibm.dni.msgval.parser.line;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.MessageEditingAndValidationUserExits;
import com.ibm.dni.msgval.ParseException;
import com.ibm.dni.msgval.general.Namespace;
import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dni.msgval.parser.MessageEditingAndValidationParser;
import com.ibm.dnp.nlsutil.LocException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LineParserWithW3CDom extends MessageEditingAndValidationParser {
  private static final String   ENVELOPE = "urn:swift:xsd:mtmsg.2012";
  private static final Pattern  FIELD_LINE = Pattern.compile(":(\\d\\d[A-Z]?):(.*)", Pattern.DOTALL);
  private static final Pattern  FIELD_NAME = Pattern.compile("F\\d+[A-Z]?");
  private static final String[] BLOCK1 = {"ApplicationIdentifier", "ServiceIdentifier", "LogicalTerminalAddress", "SessionNumber", "SequenceNumber"};
  private static final int[]    BLOCK1_WIDTHS = {1, 2, 12, 4, 6};
  private static final String[] INPUT = {"InputIdentifier", "MessageType", "DestinationAddress", "MessagePriority", "DeliveryMonitoring", "ObsolescencePeriod"};
  private static final int[]    INPUT_WIDTHS = {1, 3, 12, 1, 1, 3};
  private static final String[] OUTPUT = {"OutputIdentifier", "MessageType", "InputTime"};
  private static final int[]    OUTPUT_WIDTHS = {1, 3, 4};
  private static final String[] MIR = {"Date", "LTIdentifier", "BranchCode", "SessionNumber", "ISN"};
  private static final int[]    MIR_WIDTHS = {6, 9, 3, 4, 6};
  private static final String[] OUTPUT_END = {"OutputDate", "OutputTime", "MessagePriority"};
  private static final int[]    OUTPUT_END_WIDTHS = {6, 4, 1};

  private Document document;

  public LineParserWithW3CDom(MessageEditingAndValidationApi api, MessageEditingAndValidationUserExits userExits) {
    super(api);
  }

  public void parse(String text) throws LocException {
    List<String> ids = new ArrayList<String>();
    List<String> contents = new ArrayList<String>();
    int pos = 0;
    while (pos < text.length()) {
      int colon = text.indexOf(':', pos);
      if (text.charAt(pos) != '{' || colon == -1)
        throw error(pos);
      String id = text.substring(pos + 1, colon);
      int end;
      if (id.equals("4") && text.startsWith("\r\n", colon + 1)) {
        end = text.indexOf("\r\n-}", colon);
        if (end == -1)
          throw error(pos);
        end += 3;
      }
      else
        end = closingBrace(text, colon + 1);
      ids.add(id);
      contents.add(text.substring(colon + 1, end));
      pos = end + 1;
    }
    if (ids.isEmpty())
      throw error(0);
    document = emptyDocument();
    try {
      if (ids.size() == 1 && ids.get(0).equals("5")) {
        addTags(document, "Block5", contents.get(0));
        return;
      }
      String block1 = ids.contains("1") ? contents.get(ids.indexOf("1")) : "";
      Element root = add(document, block1.startsWith("A") ? "GpaMessage" : "FinMessage", null);
      for (int i=0; i<ids.size(); i++) {
        String id = ids.get(i);
        String content = contents.get(i);
        if (id.equals("1"))
          split(add(root, "Block1", null), content, 0, BLOCK1, BLOCK1_WIDTHS, true);
        else if (id.equals("2"))
          addBlock2(add(root, "Block2", null), content);
        else if (id.equals("3") && content.isEmpty())
          continue; // an empty block 3 holds no tag and gives no element
        else if (id.equals("3") || id.equals("5"))
          addTags(root, "Block" + id, content);
        else if (id.equals("4") || id.equals("421")) {
          Element body = addDocument(add(root, "Block4", null), block1, ids.contains("3") ? contents.get(ids.indexOf("3")) : "",
                                     ids.contains("2") ? contents.get(ids.indexOf("2")) : "");
          if (id.equals("421"))
            body.appendChild(document.createElementNS(body.getNamespaceURI(), "mt:F421")).setTextContent(content);
          else if (content.startsWith("\r\n"))
            addFields(body, content);
          else
            body.setTextContent(content);
        }
        else
          add(root, "Block" + id, content);
      }
    }
    catch (DOMException e) {
      throw error(0);
    }
  }

  private void addBlock2(Element block2, String content) throws ParseException {
    Element choice = add(block2, "NodelessChoice1", null);
    if (content.startsWith("I"))
      split(add(choice, "NodelessSequence1", null), content, 0, INPUT, INPUT_WIDTHS, true);
    else if (content.startsWith("O")) {
      Element sequence = add(choice, "NodelessSequence2", null);
      int pos = split(sequence, content, 0, OUTPUT, OUTPUT_WIDTHS, false);
      pos = split(add(sequence, "MessageInputReference", null), content, pos, MIR, MIR_WIDTHS, false);
      split(sequence, content, pos, OUTPUT_END, OUTPUT_END_WIDTHS, true);
    }
    else
      throw error(0);
  }

  /** Adds Block4/Document in the namespace of the message type, which is bound as "mt". */
  private Element addDocument(Element block4, String block1, String block3, String block2) throws LocException {
    if (block2.length() < 4)
      throw error(0);
    String type = block2.substring(1, 4);
    String name = (block1.startsWith("A") ? "gpa." : "fin.") + type;
    Matcher label = Pattern.compile("\\{119:([^}]*)\\}").matcher(block3);
    String namespace = "urn:swift:xsd:" + name + ".2012";
    if (label.find()) {
      try {
        api.getObject(api.getPackageName() + '/' + name + '.' + label.group(1) + ".2012");
        namespace = "urn:swift:xsd:" + name + '.' + label.group(1) + ".2012";
      }
      catch (LocException e) { /* no definition for the label: the plain type */ }
    }
    api.getNamespaces().addNamespace(new Namespace(namespace, "mt", "", false));
    return (Element) block4.appendChild(document.createElementNS(namespace, "mt:Document"));
  }

  /** Adds the block 4 fields, each ":tag:value" line with the lines that follow it, under Document/MTnnn. */
  private void addFields(Element body, String content) throws ParseException {
    String namespace = body.getNamespaceURI();
    Element message = document.createElementNS(namespace, "mt:MT" + namespace.substring(18, 21));
    body.appendChild(message);
    if (content.length() <= 3)
      return;
    Element field = null;
    for (String line : content.substring(2, content.length() - 3).split("\r\n", -1)) {
      Matcher matcher = FIELD_LINE.matcher(line);
      if (matcher.matches()) {
        field = document.createElementNS(namespace, "mt:F" + matcher.group(1));
        message.appendChild(field).setTextContent(matcher.group(2));
      }
      else if (field == null)
        throw error(0);
      else
        field.setTextContent(field.getTextContent() + "\r\n" + line);
    }
  }

  /** Adds block 3 or 5 with one element a {tag:value}, named F before a tag that starts with a digit. */
  private void addTags(Node parent, String name, String content) throws ParseException {
    Element block = add(parent, name, null);
    int pos = 0;
    while (pos < content.length()) {
      int colon = content.indexOf(':', pos);
      int end = content.indexOf('}', pos);
      if (content.charAt(pos) != '{' || colon < pos + 2 || end < colon)
        throw error(pos);
      String tag = content.substring(pos + 1, colon);
      add(block, Character.isDigit(tag.charAt(0)) ? 'F' + tag : tag, content.substring(colon + 1, end));
      pos = end + 1;
    }
  }

  /** Adds the fixed-width fields while the content lasts; all of it must be taken when last is set. */
  private int split(Element parent, String content, int pos, String[] names, int[] widths, boolean last) throws ParseException {
    for (int i=0; i<names.length && pos < content.length(); i++) {
      int end = Math.min(pos + widths[i], content.length());
      add(parent, names[i], content.substring(pos, end));
      pos = end;
    }
    if (last && pos < content.length())
      throw error(pos);
    return pos;
  }

  private Element add(Node parent, String name, String text) {
    Element element = document.createElementNS(ENVELOPE, "mtmsg:" + name);
    parent.appendChild(element);
    if (text != null && text.length() > 0)
      element.setTextContent(text);
    return element;
  }

  private int closingBrace(String text, int pos) throws ParseException {
    int depth = 1;
    for (int i=pos; i<text.length(); i++) {
      if (text.charAt(i) == '{')
        depth++;
      else if (text.charAt(i) == '}' && --depth == 0)
        return i;
    }
    throw error(pos);
  }

  private ParseException error(int position) {
    return new ParseException(ValidationMessages.ERROR_INVALID_MESSAGE_TEXT_1, new Object[] {Integer.toString(position)}, position);
  }

  public String format() throws LocException {
    Element root = api.getDom().getDocument().getDocumentElement();
    StringBuilder text = new StringBuilder();
    if (root.getLocalName().equals("Block5")) {
      formatTags(text, "5", root);
      return text.toString();
    }
    for (Node block = root.getFirstChild(); block != null; block = block.getNextSibling()) {
      if (block.getNodeType() != Node.ELEMENT_NODE)
        continue;
      String id = block.getLocalName().substring(5);
      if (id.equals("3") || id.equals("5"))
        formatTags(text, id, block);
      else if (id.equals("4") && block.getFirstChild() != null && block.getFirstChild().getNodeType() == Node.ELEMENT_NODE) {
        Node body = block.getFirstChild().getFirstChild();
        if (body != null && body.getNodeType() == Node.TEXT_NODE)
          text.append("{4:").append(body.getNodeValue()).append('}');
        else if (body != null && body.getLocalName().equals("F421"))
          text.append("{421:").append(body.getTextContent()).append('}');
        else {
          text.append("{4:\r\n");
          formatFields(text, block);
          text.append("-}");
        }
      }
      else
        text.append('{').append(id).append(':').append(block.getTextContent()).append('}');
    }
    return text.toString();
  }

  private void formatTags(StringBuilder text, String id, Node block) {
    text.append('{').append(id).append(':');
    for (Node tag = block.getFirstChild(); tag != null; tag = tag.getNextSibling()) {
      if (tag.getNodeType() != Node.ELEMENT_NODE)
        continue;
      String name = tag.getLocalName();
      if (name.length() > 1 && name.charAt(0) == 'F' && Character.isDigit(name.charAt(1)))
        name = name.substring(1);
      text.append('{').append(name).append(':').append(tag.getTextContent()).append('}');
    }
    text.append('}');
  }

  /**
   * Writes the fields (elements named F, digits and an optional letter) in document order at any
   * depth. The texts of a field's child elements are joined by CRLF.
   */
  private void formatFields(StringBuilder text, Node node) {
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;
      if (! FIELD_NAME.matcher(child.getLocalName()).matches()) {
        formatFields(text, child);
        continue;
      }
      String value = null;
      for (Node part = child.getFirstChild(); part != null; part = part.getNextSibling())
        if (part.getNodeType() == Node.ELEMENT_NODE)
          value = (value == null ? "" : value + "\r\n") + part.getTextContent();
      if (value == null)
        value = child.getTextContent();
      text.append(':').append(child.getLocalName().substring(1)).append(':').append(value).append("\r\n");
    }
  }
}
