/*
 * Drives whole messages through api.importMessage and api.exportMessage as the host does, with the
 * editor view saved as FormattedView so that XMLParser routes each element through
 * ConvertDocument. The XML cases build their input with the e and message helpers and pass it to
 * assertRoundTrip. That method imports the input, then compares both XML exports with it through
 * canonical, which ignores prefixes and indentation. Reads by path then check the screen elements
 * that the import added to the model. The SWIFTFIN case compares the exported text with the input
 * character for character, and rejected texts must fail with one exact message constant.
 */
package com.ibm.dni.msgval.swiftFin2012;

import static com.ibm.dni.msgval.swiftFin2012.UserExitsTest.PACKAGE;
import static com.ibm.dni.msgval.swiftFin2012.UserExitsTest.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.general.ValidationMessages;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Import and export of messages as the host calls them, through the parsers of
 * UserExits.getParser: SWIFT FIN text, and MT XML into the formatted view and back.
 */
public class MessageFormatsTest {
  /**
   * Path of the message body up to the MT element. Tests append the MT number and a step, such as
   * "103/mt:F50K", because the name of the body element carries the type.
   */
  private static final String BODY = "/mtmsg:FinMessage/Block4/mt:Document/mt:MT";

  /**
   * Created anew by setUp before each test, so an imported message never carries over to another
   * test.
   */
  private MessageEditingAndValidationApi api;

  @Before
  public void setUp() throws Exception {
    api = new MessageEditingAndValidationApi(PACKAGE);
    // Saving FormattedView makes XMLParser convert through ConvertDocument, which adds the screen
    // elements read below. xmlOutsideTheFormattedView overwrites this value to get the base
    // conversion.
    api.saveObject("ComIbmDni:editorView", "FormattedView");
  }

  /**
   * Builds an mt-prefixed element around the joined content, e.g. e("F20", "REF") gives
   * <mt:F20>REF</mt:F20>. Content is not escaped, so entities such as &#13; and nested element
   * text pass through as written.
   */
  private static String e(String name, String... content) {
    return "<mt:" + name + ">" + String.join("", content) + "</mt:" + name + ">";
  }

  /**
   * Wraps a body in FinMessage/Block4/Document/MT<type> and binds mt to that type's namespace,
   * e.g. "103" gives urn:swift:xsd:fin.103.2012. block5 is raw XML placed after Block4, and ""
   * leaves block 5 out.
   */
  private static String message(String type, String body, String block5) {
    return "<mtmsg:FinMessage xmlns:mtmsg=\"urn:swift:xsd:mtmsg.2012\" xmlns:mt=\"urn:swift:xsd:fin." + type + ".2012\">"
         + "<mtmsg:Block4>" + e("Document", e("MT" + type, body)) + "</mtmsg:Block4>" + block5 + "</mtmsg:FinMessage>";
  }

  /** The elements of an XML text with their namespaces and texts; whitespace-only text is left out. */
  private static String canonical(String xml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Without namespace awareness, getLocalName and getNamespaceURI would return null, and every
    // element would compare the same.
    factory.setNamespaceAware(true);
    return canonical(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
  }

  /**
   * Writes each element as <{uri}local>, then its children, then </>. Prefixes and attributes are
   * dropped, and text that is whitespace alone becomes empty. Documents that differ only in
   * prefixes or indentation therefore compare equal, which lets XML_BEAUTIFIED output match
   * compact input.
   */
  private static String canonical(Node node) {
    // Non-element nodes such as text contribute their value untrimmed. The trim only decides
    // whether the node counts as indentation.
    if (node.getNodeType() != Node.ELEMENT_NODE)
      return node.getNodeValue().trim().isEmpty() ? "" : node.getNodeValue();
    StringBuilder text = new StringBuilder("<{" + node.getNamespaceURI() + "}" + node.getLocalName() + ">");
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
      text.append(canonical(child));
    return text.append("</>").toString();
  }

  /** Imports the XML, then checks that both XML formats export it as it was. */
  private void assertRoundTrip(String xml) throws Exception {
    // Import replaces the model, and each export rebuilds XML from that model. Matching the input
    // therefore shows that export leaves out any screen elements added on import, and that
    // beautifying changes only whitespace.
    api.importMessage("XML", xml);
    assertEquals(canonical(xml), canonical(api.exportMessage("XML")));
    assertEquals(canonical(xml), canonical(api.exportMessage("XML_BEAUTIFIED")));
  }

  @Test
  public void swiftFinText() throws Exception {
    // An input message with blocks 1 to 3, a body whose field 50K spans two CRLF-separated lines,
    // and a trailer block with an empty TNG trailer.
    String input = "{1:F01BANKDEFFAXXX0000000000}{2:I103BANKUS33XXXXN}{3:{108:MYREF}{119:REMIT}}"
                 + "{4:\r\n:20:REF\r\n:50K:/123\r\nJOHN DOE\r\n-}{5:{CHK:ABC}{TNG:}}";
    api.importMessage("SWIFTFIN", input);
    // For a message with direction I, block 2 yields the destination address as twelve characters.
    assertEquals("BANKUS33XXXX", api.read("/mtmsg:FinMessage/Block2/DestinationAddress"));
    // The two lines of 50K stay one value, with their CRLF separator kept in the model.
    assertEquals("/123\r\nJOHN DOE", api.read(BODY + "103/mt:F50K"));
    // Import sets the MT namespace of the user exits from the MT number in block 2.
    assertEquals("no definition for the label", "urn:swift:xsd:fin.103.2012", ((UserExits) api.getUserExits()).getMtNameSpace());
    // Export must reproduce the input exactly, including braces, CRLFs and the closing "-".
    assertEquals(input, api.exportMessage("SWIFTFIN"));

    // A message with direction O carries a message input reference in block 2 instead of a
    // destination. {119:STP} in block 3 selects the STP variant of the namespace, as checked
    // below.
    String output = "{1:F01BANKUS33AXXX1234123456}{2:O1031200230101BANKDEFFAXXX12341234562301011200N}{3:{119:STP}}{4:\r\n:20:REF\r\n-}";
    api.importMessage("SWIFTFIN", output);
    // The LT identifier is the nine characters BANKDEFFA taken from inside the block 2 text. The
    // priority N is the last character of that text.
    assertEquals("BANKDEFFA", api.read("/mtmsg:FinMessage/Block2/MessageInputReference/LTIdentifier"));
    assertEquals("N", api.read("/mtmsg:FinMessage/Block2/MessagePriority"));
    assertEquals("urn:swift:xsd:fin.103.STP.2012", ((UserExits) api.getUserExits()).getMtNameSpace());
    assertEquals(output, api.exportMessage("SWIFTFIN"));

    String trailers = "{5:{CHK:ABC}{TNG:}}";
    // A text that holds only block 5 is accepted, and it becomes a root Block5 element rather than
    // a FinMessage.
    api.importMessage("SWIFTFIN", trailers);
    assertEquals("ABC", api.read("/mtmsg:Block5/CHK"));
    assertEquals(trailers, api.exportMessage("SWIFTFIN"));
    // A message whose body is a {421:} block instead of {4:}. Its tags are kept as one text in an
    // F421 element under Document and are written back unchanged.
    String block421 = "{1:F01BANKDEFFAXXX0000000000}{2:I021BANKUS33XXXXN}{421:{177:2301011200}{451:0}}";
    api.importMessage("SWIFTFIN", block421);
    assertEquals("{177:2301011200}{451:0}", api.read("/mtmsg:FinMessage/Block4/mt:Document/mt:F421"));
    assertEquals(block421, api.exportMessage("SWIFTFIN"));

    // Each text must fail with ERROR_INVALID_MESSAGE_TEXT_1: the empty text, an unclosed block,
    // text after the last block, a block 1 one character too long, direction X, a field with no
    // value, a body with no end, a body line with no tag, a body with no header, and a block name
    // containing a space.
    for (String text : new String[] {"", "{1:F01", "{1:F01}x", "{1:F01BANKDEFFAXXX00000000001}", "{2:X103}", "{3:{108}}",
                                     "{2:I103}{4:\r\n:20:REF", "{2:I103}{4:\r\nREF\r\n-}", "{4:\r\n:20:REF\r\n-}", "{1 2:x}"})
      assertFails(ValidationMessages.ERROR_INVALID_MESSAGE_TEXT_1, () -> api.importMessage("SWIFTFIN", text));
  }

  @Test
  public void formattedViewOfUserFields() throws Exception {
    // In MT XML, field 72 splits its first line into Code and Narrative, and later lines into
    // Narrative1, or Code plus Narrative2. The screen flattens these into numbered lines, so
    // Line[3] reads /INS/BANK.
    String line2to6 = e("Line2to6", e("Narrative1", "MORE")) + e("Line2to6", e("Code", "INS"), e("Narrative2", "BANK"));
    // One field of each kind the screen converts: the F22 reference, parties in options F, A, B
    // and D, F72, and F77E with a CR entity. The import adds screen elements under each, and the
    // round trip must drop them again.
    String body = e("F22", e("Code", "NEW"), e("CommonReference", "BANK12REF1BKDE34"))
                + e("F50a", e("F50F", e("PartyIdentifier", e("Account", "/123")), e("NameAndAddress", "1/JOHN")))
                + e("F52a", e("F52A", e("PartyIdentifier", "/D/123"), e("IdentifierCode", "BANKDEFF")))
                + e("F53a", e("F53B", e("PartyIdentifier", "/123"), e("Location", "FRANKFURT")))
                + e("F56a", e("F56A", e("PartyIdentifier", "ABC"), e("IdentifierCode", "BANKDEFF")))
                + e("F57a", e("F57D", e("PartyIdentifier", "/C"), e("NameAndAddress", "BANK")))
                + e("F72", e("NarrativeStructuredFormat", e("Line1", e("Code", "ACC"), e("Narrative", "ONE")), line2to6))
                + e("F77E", e("Text1", "FIRST"), e("Text2", "SECOND&#13;\nTHIRD"));
    assertRoundTrip(message("103", body, ""));
    String mt = BODY + "103/mt:";
    // The screen cuts the 16-character common reference at fixed places. Characters 7 to 10 of
    // BANK12REF1BKDE34 give REF1.
    assertEquals("REF1", api.read(mt + "F22/screen:IBMF22/screen:CommonReference/screen:ReferenceCode"));
    assertEquals("/123", api.read(mt + "F50a/screen:IBMF50AFK/screen:IBMSF50F_1/screen:IBMF50F_1/screen:PartyIdentifier"));
    // /D/123 becomes D123 in the screen field, with the slashes gone.
    assertEquals("D123", api.read(mt + "F52a/mt:F52A/screen:IBMF52A/screen:PartyIdentifier"));
    // The account /123 of option B loses its leading slash in AccountNumber.
    assertEquals("123", api.read(mt + "F53a/mt:F53B/screen:IBMF53B/screen:PartyIdentifier/screen:AccountNumber"));
    // A PartyIdentifier of /C alone yields DCMark C.
    assertEquals("C", api.read(mt + "F57a/mt:F57D/screen:IBMF57D/screen:PartyIdentifier/screen:DCMark"));
    // F56A uses the SWIFT screen element, and ABC, which has no slash, is kept as it is.
    assertEquals("ABC", api.read(mt + "F56a/mt:F56A/screen:SWIFTF56A/screen:PartyIdentifier"));
    assertEquals("/INS/BANK", api.read(mt + "F72/screen:IBMF72/screen:Narrative/screen:Line[3]"));
    // &#13; followed by a newline reaches the screen text as CRLF.
    assertEquals("SECOND\r\nTHIRD", api.read(mt + "F77E/screen:IBMF77E/#text"));

    String partyCode = e("PartyIdentifier", e("Code", "CUST"), e("CountryCode", "DE"), e("Identifier", "123"));
    // A party identifier given as code, country and identifier selects the _2 screen variant of
    // F50F, where CountryCode is read.
    assertRoundTrip(message("103", e("F50a", e("F50F", partyCode, e("NameAndAddress", "1/JOHN"))), ""));
    assertEquals("DE", api.read(BODY + "103/mt:F50a/screen:IBMF50AFK/screen:IBMSF50F_2/screen:IBMF50F_2/screen:PartyIdentifier/screen:CountryCode"));
  }

  @Test
  public void formattedViewOfSystemFields() throws Exception {
    // One message input reference used in three fields. Its LT is the twelve characters after the
    // first six, so BANKDEFFAXXX comes from the characters up to position 18.
    String mir = e("MIR", "230101BANKDEFFAXXX1234123456");
    String body = e("F109", mir) + e("F280", mir, e("ErrorCode", "T13"), e("LineTag", "32A")) + e("F335", e("Time", "1200"), mir)
                + e("F281", e("MOR", "230101BANKUS33AXXX4321654321")) + e("F252", e("TimeRange", "08001700"))
                + e("F423", e("Date", "230101"), e("Time", "123045"), e("HundredthsOfASecond", "99"))
                + e("F128", "12/BANKDEFF") + e("F129", "1/2") + e("F132", "A123") + e("F133", "A123BC99") + e("F142", "202301011230")
                + e("F172", "01020304") + e("F173", "011200") + e("F177", "2301011200");
    // The round trip of these system fields checks that each fixed-width split joins back into the
    // original text.
    assertRoundTrip(message("082", body, ""));
    String mt = BODY + "082/mt:";
    assertEquals("BANKDEFFAXXX", api.read(mt + "F109/screen:IBMF109/screen:MIR/screen:LT"));
    assertEquals("32A", api.read(mt + "F280/screen:IBMF280/screen:ErrorInfo/screen:LineTag"));
    // OSN is the last six characters of the MOR, 654321.
    assertEquals("654321", api.read(mt + "F281/screen:IBMF281/screen:MOR/screen:OSN"));
    // EndTime is the second half of the eight-digit range: 08001700 gives 1700.
    assertEquals("1700", api.read(mt + "F252/screen:IBMF252/screen:TimeRange/screen:EndTime"));
    // Time and HundredthsOfASecond merge into one screen Time: 123045 and 99 give 12304599.
    assertEquals("12304599", api.read(mt + "F423/screen:IBMF423/screen:Time"));
    // The BIC is the part after the slash: 12/BANKDEFF gives BANKDEFF.
    assertEquals("BANKDEFF", api.read(mt + "F128/screen:IBMF128/screen:BIC"));
    // Characters 5 and 6 of A123BC99 give BC.
    assertEquals("BC", api.read(mt + "F133/screen:IBMF133/screen:BroadcastIssuedFrom"));
    // The screen Time is the last four digits of the F142 text.
    assertEquals("1230", api.read(mt + "F142/screen:IBMF142/screen:Time"));

    // Short texts split as far as they reach
    api.importMessage("XML", message("082", e("F128", "12") + e("F132", "A") + e("F133", "A12") + e("F172", "01"), ""));
    // The text 12 ends before the place of the BIC, so no BIC element is created.
    assertNull(api.read(mt + "F128/screen:IBMF128/screen:BIC"));
    // A one-character F132 is kept as the text of the screen element itself.
    assertEquals("A", api.read(mt + "F132/screen:IBMF132"));
    // A12 is too short to reach BroadcastIssuedFrom, so its tail 12 lands in XXX.
    assertEquals("12", api.read(mt + "F133/screen:IBMF133/screen:XXX"));
    // StartDate takes the two characters that are present.
    assertEquals("01", api.read(mt + "F172/screen:IBMF172/screen:StartDate"));
    // Export pads the partly filled splits with spaces: A12 grows to six characters and 01 to
    // four. F128 and F132 come back unchanged, so a short-text round trip is not exact.
    assertEquals(canonical(message("082", e("F128", "12") + e("F132", "A") + e("F133", "A12   ") + e("F172", "01  "), "")),
                 canonical(api.exportMessage("XML")));
  }

  @Test
  public void notagBodyOfMt192() throws Exception {
    // The NOTAG lines hold an MT103 as text lines. With MTNumber 103 in F11S, the formatted view
    // parses them as a message under the imb103 prefix.
    String notag = e("NOTAGa", e("NOTAG", e("Line", ":20:ORIG"), e("Line", ":50K:/123"), e("Line", "JOHN DOE"), e("Line", ":71A:SHA")));
    assertRoundTrip(message("192", e("F20", "REF") + e("F21", "REL") + e("F11a", e("F11S", e("MTNumber", "103"), e("Date", "230101"))) + notag, ""));
    // Import binds imb103 in the api's namespaces to the namespace of MT103.
    assertEquals("urn:swift:xsd:fin.103.2012", api.getNamespaces().getNamespaceDefinitionForPrefix("imb103").getNamespace());
    // The two NOTAG lines of 50K join into one F50K value with CRLF.
    assertEquals("/123\r\nJOHN DOE", api.read(BODY + "192/mt:NOTAGa/imb103:Document/imb103:MT103/imb103:F50K"));
  }

  @Test
  public void trailers() throws Exception {
    // In MT XML, block 5 lists each trailer as an element, and TNG is empty.
    String block5 = "<mtmsg:Block5><mtmsg:CHK>ABC</mtmsg:CHK><mtmsg:TNG/></mtmsg:Block5>";
    assertRoundTrip(message("103", e("F20", "REF"), block5));
    // The screen turns each trailer into name:value text, so the empty TNG reads TNG: with its
    // colon.
    assertEquals("CHK:ABC", api.read("/mtmsg:FinMessage/Block5/screen:Trailers/screen:Trailer[1]"));
    assertEquals("TNG:", api.read("/mtmsg:FinMessage/Block5/screen:Trailers/screen:Trailer[2]"));

    // Without the colon, the screen trailer cannot be converted back. Export must then fail with
    // ERROR_FIN2012_INVALID_TRAILERS_0 instead of writing XML.
    api.write("/mtmsg:FinMessage/Block5/screen:Trailers/screen:Trailer[2]/#text", "TNG");
    assertFails(SwiftValidationMessages.ERROR_FIN2012_INVALID_TRAILERS_0, () -> api.exportMessage("XML"));
  }

  @Test
  public void embeddedMessages() throws Exception {
    // Blocks 1 to 3 given as raw FIN text inside elements. From these, the formatted view finds
    // the MT number of the embedded message.
    String header = e("Block1", "F01BANKDEFFAXXX0000000000") + e("Block2", "I103BANKUS33XXXXN") + e("Block3", "{108:MYREF}");
    // &#13; with a newline gives the parsed block 4 the CRLF line ends of FIN text.
    String text = e("Block4", "&#13;\n:20:REF&#13;\n:71A:SHA&#13;\n-");
    // MT021 nests the header, text and trailer blocks in Seq3 choices. The screen builds an
    // embedded FinMessage from them under imb103.
    String seq3 = e("Seq3", e("headera", e("HEADERS", header)), e("Choice3", e("texta", e("TEXT", text))),
                    e("trailersa", e("TRAILERS", e("Block5", "{CHK:ABC}"))));
    assertRoundTrip(message("021", e("F20", "REF") + seq3, ""));
    assertEquals("SHA", api.read(BODY + "021/mt:Seq3/mtmsg:FinMessage/Block4/imb103:Document/imb103:MT103/imb103:F71A"));

    // MT096 carries the same blocks directly under FINCOPYMSG. Block 3 of the embedded message is
    // parsed too, so F108 gives MYREF.
    assertRoundTrip(message("096", e("F20", "REF") + e("FINCOPYMSG", header, text, e("Block5", "{CHK:ABC}")), ""));
    assertEquals("MYREF", api.read(BODY + "096/mt:FINCOPYMSG/mtmsg:FinMessage/Block3/F108"));

    // System messages: block 4 in tag form, and a {421:} block
    String system = e("Block1", "F01MYBKGB2LAXXX1111222222") + e("Block2", "I015OTHRDEFFXXXXS");
    // Block 4 in tag form has no lines. It is kept as one text under the embedded Document, bound
    // to imb015 from the MT number of block 2.
    String tags = e("Block4", "{177:2312170930}{451:0}");
    assertRoundTrip(message("096", e("FINCOPYMSG", system, tags), ""));
    assertEquals("{177:2312170930}{451:0}", api.read(BODY + "096/mt:FINCOPYMSG/mtmsg:FinMessage/Block4/imb015:Document"));
    assertRoundTrip(message("021", e("Seq3", e("headera", e("HEADERS", system)), e("Choice3", e("texta", e("TEXT", tags)))), ""));
    String block421 = "{177:2312170930}{451:1}{405:H25}";
    // A {421:} body under F421 becomes the F421 element of the embedded Document.
    assertRoundTrip(message("021", e("Seq3", e("headera", e("HEADERS", system)), e("Choice3", e("F421a", e("F421", block421)))), ""));
    assertEquals(block421, api.read(BODY + "021/mt:Seq3/mtmsg:FinMessage/Block4/imb015:Document/imb015:F421"));

    // With direction X in block 2, no embedded message is built, and HEADERS keeps Block2 as raw
    // text.
    api.importMessage("XML", message("021", seq3.replace("I103", "X103"), ""));
    assertEquals("X103BANKUS33XXXXN", api.read(BODY + "021/mt:Seq3/mt:headera/mt:HEADERS/mt:Block2"));
  }

  @Test
  public void xmlOutsideTheFormattedView() throws Exception {
    // Any other saved view keeps XMLParser on the base conversion. The round trip still holds, and
    // no element of the screen namespace appears.
    api.saveObject("ComIbmDni:editorView", "XML");
    assertRoundTrip(message("103", e("F22", e("CommonReference", "BANK12REF1BKDE34")), "<mtmsg:Block5><mtmsg:CHK>ABC</mtmsg:CHK></mtmsg:Block5>"));
    assertEquals(0, api.getDom().getDocument().getElementsByTagNameNS("urn:ibm:xsd:screen.2012", "*").getLength());
    // Malformed XML fails with ERROR_INVALID_XML_1 rather than a parser exception.
    assertFails(ValidationMessages.ERROR_INVALID_XML_1, () -> api.importMessage("XML", "<a>"));
  }
}
