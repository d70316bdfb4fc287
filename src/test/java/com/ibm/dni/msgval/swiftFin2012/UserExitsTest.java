/*
 * Calls the hooks of UserExits directly, on the instance that the api creates for the package.
 * Messages are built first through api.newMessage and api.write, and results are checked by exact
 * value or by the identity of a message constant. setUp recreates the api and user exits before
 * each test. Some tests call setUp or newMessage again midway to start over on another message.
 * Hooks that depend on the editor view are called first with no view saved and then after
 * FormattedView is saved. assertFails, shared with MessageFormatsTest, requires a LocException
 * that carries exactly the expected constant.
 */
package com.ibm.dni.msgval.swiftFin2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.ValidationError;
import com.ibm.dni.msgval.check.Result;
import com.ibm.dni.msgval.codeword.CodeWord;
import com.ibm.dni.msgval.general.LiteralKey;
import com.ibm.dni.msgval.general.Namespace;
import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Before;
import org.junit.Test;

/**
 * The hooks of UserExits, called as the host calls them: on the user exits that the api of the
 * package creates.
 */
public class UserExitsTest {
  /**
   * Path of the package data the api loads. Names from identifyImbeddedMessageName start with it.
   */
  static final String PACKAGE = "com/ibm/dni/msgval/swiftFin2012/rules";
  /**
   * Path of the block 2 fields of an input message: destination, type and priority.
   */
  private static final String BLOCK2 = "/mtmsg:FinMessage/Block2/NodelessChoice1/NodelessSequence1/";
  private static final String MT103 = "/mtmsg:FinMessage/Block4/mt:Document/mt:MT103";

  private MessageEditingAndValidationApi api;
  private UserExits userExits;

  /**
   * Lets a test pass a throwing lambda to assertFails.
   */
  interface Call {
    void run() throws Exception;
  }

  /**
   * The check uses assertSame, so a different constant with the same code still fails. A call that
   * returns normally fails with "no LocException", and any other exception escapes the test.
   */
  static void assertFails(MessageConst expected, Call call) throws Exception {
    try {
      call.run();
      fail("no LocException");
    }
    catch (LocException e) {
      assertSame(expected, e.getMessageConst());
    }
  }

  @Before
  public void setUp() throws LocException {
    api = new MessageEditingAndValidationApi(PACKAGE);
    // The api creates the user exits that the package data names. StartTest checks that they are
    // this class, so the cast holds.
    userExits = (UserExits) api.getUserExits();
  }

  /**
   * The third argument is the first six characters of the key, e.g. FIN103S gives FIN103. A key
   * shorter than six characters throws StringIndexOutOfBoundsException.
   */
  private void newMessage(String name, String key) throws LocException {
    api.newMessage(name, key, key.substring(0, 6));
  }

  @Test
  public void characterSets() throws Exception {
    // SWIFT admits letters of either case, digits, space and / - ? : ( ) . , ' +, but not CR or
    // LF.
    assertTrue(userExits.characterSetCheck("Abc 09/-?:().,'+", "SWIFT"));
    assertFalse(userExits.characterSetCheck("abc\r\n", "SWIFT"));
    // SWIFTUPPER rejects lower case. SWIFTZ also admits @ # !, lower case and line breaks, but not
    // ~.
    assertTrue(userExits.characterSetCheck("ABC 09", "SWIFTUPPER"));
    assertFalse(userExits.characterSetCheck("ABc", "SWIFTUPPER"));
    assertTrue(userExits.characterSetCheck("abc@#!\r\n", "SWIFTZ"));
    assertFalse(userExits.characterSetCheck("~", "SWIFTZ"));
    // Empty text passes.
    assertTrue(userExits.characterSetCheck("", "SWIFTUPPER"));
    // Any other set name goes to the base class, which passes ~ for OTHER.
    assertTrue("the base decides other sets", userExits.characterSetCheck("~", "OTHER"));

    // Each title is the bundle value under CharacterSet_ plus the set name. A set this class does
    // not handle has the title null.
    ResourceBundle bundle = ResourceBundle.getBundle(UserExits.NLS_Literals_Bundle);
    for (String set : new String[] {"SWIFT", "SWIFTUPPER", "SWIFTZ"})
      assertEquals(bundle.getString("CharacterSet_" + set), userExits.characterSetGetTitle(set));
    assertNull(userExits.characterSetGetTitle("OTHER"));
  }

  @Test
  public void newMessageGetsTheDefaultSettings() throws Exception {
    // The sender LT saved in the api fills block 1 of a new FIN message.
    api.saveObject("ComIbmDni:swiftfin:SenderLT", "AAAABBCCXDDD");
    // The S at the end of FIN103S selects the STP namespace and adds field 119 with STP to block
    // 3.
    newMessage("FinMessage", "FIN103S");
    assertEquals("urn:swift:xsd:fin.103.STP.2012", userExits.getMtNameSpace());
    // Block 1 is F01, the twelve-character LT and ten zeros.
    assertEquals("F01AAAABBCCXDDD0000000000", api.read("/mtmsg:FinMessage/Block1"));
    // Block 2 is I, the MT number and priority N. The destination stays empty.
    assertEquals("I103N", api.read("/mtmsg:FinMessage/Block2"));
    assertEquals("STP", api.read("/mtmsg:FinMessage/Block3/F119/#text"));

    // setUp gives a fresh api, so the saved sender LT is gone.
    setUp();
    newMessage("GpaMessage", "GPA043");
    assertEquals("urn:swift:xsd:gpa.043.2012", userExits.getMtNameSpace());
    // A GPA message gets the block 1 of A01 and ten zeros, and a block 2 with no priority.
    assertEquals("A010000000000", api.read("/mtmsg:GpaMessage/Block1"));
    assertEquals("I043", api.read("/mtmsg:GpaMessage/Block2"));

    // Block5 with an empty key creates a root element with no child at all, not even text.
    api.newMessage("Block5", "", "");
    assertEquals(0, api.numberOf("*", "/mtmsg:Block5"));
    assertNull(api.getDom().getDocument().getDocumentElement().getFirstChild());
  }

  @Test
  public void fingerPrint() throws Exception {
    api.saveObject("ComIbmDni:swiftfin:SenderLT", "AAAABBCCXDDD");
    newMessage("FinMessage", "FIN103");
    String fingerPrint = userExits.getFingerPrint();
    // The fingerprint is the direction, the MT namespace and the sender LT, each followed by ';'.
    assertEquals("I;urn:swift:xsd:fin.103.2012;AAAABBCCXDDD;", fingerPrint);
    // Null means no change. A null fingerprint is also accepted.
    assertNull(userExits.compareFingerPrint(fingerPrint));
    assertNull(userExits.compareFingerPrint(null));
    assertNull("a blank identifier accepts any", userExits.compareFingerPrint(" ;urn:swift:xsd:fin.103.2012;AAAABBCCXDDD;"));
    assertNull("a short LT is not compared", userExits.compareFingerPrint("I;urn:swift:xsd:fin.103.2012;AAAA;"));
    // Type and direction both differ here, yet the type error is returned, so the namespace is
    // compared before the direction.
    assertSame(ValidationMessages.ERROR_MESSAGE_TYPE_CANNOT_BE_CHANGED_0,
               userExits.compareFingerPrint("O;urn:swift:xsd:fin.202.2012;AAAABBCCXDDD;").getMessageConst());
    assertSame(SwiftValidationMessages.ERROR_FIN2012_INPUT_OUTPUT_IDENTIFIER_CANNOT_BE_CHANGED_0,
               userExits.compareFingerPrint("O;urn:swift:xsd:fin.103.2012;AAAABBCCXDDD;").getMessageConst());
    // A different twelve-character LT gives the home LT address error.
    assertSame(SwiftValidationMessages.ERROR_FIN2012_HOME_LT_ADDRESS_CANNOT_BE_CHANGED_0,
               userExits.compareFingerPrint("I;urn:swift:xsd:fin.103.2012;ZZZZBBCCXDDD;").getMessageConst());
  }

  @Test
  public void editAndDeEdit() throws Exception {
    // deEdit with number 1 pads the destination to twelve characters. Eight characters become
    // AAAABBCCXXXX and nine become AAAABBCCDXXX. With eleven, X is inserted as the ninth
    // character, giving AAAABBCCXDDD, and twelve are kept.
    String address = BLOCK2 + "DestinationAddress";
    newMessage("FinMessage", "FIN103");
    api.write(address + "/#text", "AAAABBCC");
    assertEquals("AAAABBCCXXXX", userExits.deEdit(1, "", address, "AAAABBCC"));
    assertEquals("AAAABBCCDXXX", userExits.deEdit(1, "", address, "AAAABBCCD"));
    assertEquals("AAAABBCCXDDD", userExits.deEdit(1, "", address, "AAAABBCCDDD"));
    assertEquals("AAAABBCCDDDD", userExits.deEdit(1, "", address, "AAAABBCCDDDD"));
    // Number 2 returns the value unchanged. edit returns its input as given, blanks included, for
    // both numbers.
    assertEquals("AAAABBCC", userExits.deEdit(2, "", address, "AAAABBCC"));
    assertEquals(" x ", userExits.edit(1, "", address, " x "));
    assertEquals(" x ", userExits.edit(2, "", address, " x "));

    newMessage("FinMessage", "FIN096");
    api.write(address + "/#text", "AAAABBCC");
    // For FIN096 the same eight characters are returned without padding.
    assertEquals("a system message is not padded", "AAAABBCC", userExits.deEdit(1, "", address, "AAAABBCC"));
  }

  @Test
  public void typeAndTitle() throws Exception {
    newMessage("FinMessage", "FIN103");
    api.write(MT103 + "/mt:F20/#text", "REF");
    assertEquals("FIN103", userExits.getMessageType());
    // The title is read through getLiteral from the owner and key that the LiteralKey of the
    // current message names.
    LiteralKey title = userExits.getMessageTitleKey();
    assertEquals("FIN 103 Single Customer Credit Transfer", userExits.getLiteral(0, title.getLiteralOwner(), title.getLiteralKey()));

    // Each row holds a root name, a key and the expected title. Each newMessage replaces the
    // previous message, so each pair of calls reads that row's type.
    String[][] definitionLess = {{"FinMessage", "FIN035", "FIN 035 Delivery Instruction Request"},
                                 {"GpaMessage", "GPA043", "GPA 043 Non-banking Days List Request"},
                                 {"FinMessage", "FIN048", "FIN 048 Undelivered Report Rules Request"},
                                 {"FinMessage", "FIN049", "FIN 049 Daily Check Report Time Query"},
                                 {"GpaMessage", "GPA049", "GPA 049 Daily Check Report Time Query"}};
    for (String[] message : definitionLess) {
      newMessage(message[0], message[1]);
      assertEquals(message[1], userExits.getMessageType());
      title = userExits.getMessageTitleKey();
      assertEquals(message[2], userExits.getLiteral(0, title.getLiteralOwner(), title.getLiteralKey()));
    }

    // For FIN202, both the type and the title key fail with ERROR_PROGRAMMING_ERROR_1.
    newMessage("FinMessage", "FIN202");
    assertFails(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, () -> userExits.getMessageType());
    assertFails(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, () -> userExits.getMessageTitleKey());
  }

  @Test
  public void variables() throws Exception {
    newMessage("FinMessage", "FIN103");
    api.write(MT103 + "/mt:F20/#text", "REF");
    // Correspondent is null while block 2 has neither an input reference nor a destination.
    assertNull(userExits.getVariable(1, "Correspondent", new StringBuilder(MT103)));
    api.write("/mtmsg:FinMessage/Block2/NodelessChoice1/NodelessSequence2/MessageInputReference/LTIdentifier/#text", "BANKDEFFA");
    api.write("/mtmsg:FinMessage/Block2/NodelessChoice1/NodelessSequence2/MessageInputReference/BranchCode/#text", "XXX");
    // The correspondent is the LT identifier followed by the branch code: BANKDEFFA and XXX give
    // BANKDEFFAXXX.
    assertEquals("BANKDEFFAXXX", userExits.getVariable(1, "Correspondent", new StringBuilder(MT103)));
    api.write(BLOCK2 + "DestinationAddress/#text", "BANKUS33XXXX");
    // With both written, the destination is returned instead of the input reference.
    assertEquals("BANKUS33XXXX", userExits.getVariable(1, "Correspondent", new StringBuilder(MT103)));

    // A segment and suffix; in FormattedView the SWIFT screen when the message has it, else the IBM screen
    api.write(MT103 + "/mt:F52A/mt:PartyIdentifier/#text", "/D/1");
    // The name is a segment, a newline and a suffix. The suffix path is read under that segment of
    // the body; with no view saved, it is read under the mt element itself.
    assertEquals("/D/1", userExits.getVariable(1, "F52A\nPartyIdentifier", new StringBuilder(MT103)));
    api.saveObject("ComIbmDni:editorView", "FormattedView");
    api.write(MT103 + "/mt:F52A/screen:SWIFTF52A/screen:PartyIdentifier/#text", "ABC");
    api.write(MT103 + "/mt:F53A/screen:IBMF53A/screen:PartyIdentifier/screen:AccountNumber/#text", "123");
    StringBuilder name = new StringBuilder(MT103);
    assertEquals("ABC", userExits.getVariable(1, "F52A\nscreen:PartyIdentifier", name));
    // The StringBuilder is rewritten to the resolved path, in which the segment step has no
    // prefix.
    assertEquals(MT103 + "/F52A/screen:SWIFTF52A/screen:PartyIdentifier", name.toString());
    // F53A has only the other screen element, so the account number is found under that one.
    assertEquals("123", userExits.getVariable(1, "F53A\nscreen:PartyIdentifier/screen:AccountNumber", new StringBuilder(MT103)));

    // 3 counts the nodes of the path
    api.write(MT103 + "/mt:F71F[1]/#text", "EUR1,");
    api.write(MT103 + "/mt:F71F[2]/#text", "EUR2,");
    // Two F71F elements exist, so the count is the text "2". The root path gives "0".
    assertEquals("2", userExits.getVariable(3, "", new StringBuilder(MT103 + "/mt:F71F")));
    assertEquals("0", userExits.getVariable(3, "", new StringBuilder("/")));

    // 4 builds an F72 line, from the screen lines in FormattedView
    String f72 = MT103 + "/mt:F72";
    api.write(f72 + "/screen:IBMF72/screen:Narrative/screen:Line[1]/#text", "/ACC/ONE");
    assertEquals("/ACC/ONE", userExits.getVariable(4, "1", new StringBuilder(f72)));
    // With the XML view, lines are built from the mt elements written below.
    api.saveObject("ComIbmDni:editorView", "XML");
    api.write(f72 + "/mt:Narrative/mt:Line1/mt:Code/#text", "ACC");
    api.write(f72 + "/mt:Narrative/mt:Line1/mt:Narrative/#text", "ONE");
    api.write(f72 + "/mt:Narrative/mt:Line2to6[1]/mt:Narrative1/#text", "TWO");
    api.write(f72 + "/mt:Narrative/mt:Line2to6[2]/mt:Code/#text", "INS");
    api.write(f72 + "/mt:Narrative/mt:Line2to6[3]/mt:Narrative2/#text", "FOUR");
    api.write(f72 + "/mt:Narrative/mt:Line2to6[4]/mt:Other/#text", "");
    assertEquals("/ACC/ONE", userExits.getVariable(4, "1", new StringBuilder(f72)));
    assertEquals("//TWO", userExits.getVariable(4, "2", new StringBuilder(f72)));
    assertEquals("/INS/", userExits.getVariable(4, "3", new StringBuilder(f72)));
    assertEquals("//FOUR", userExits.getVariable(4, "4", new StringBuilder(f72)));
    assertNull(userExits.getVariable(4, "5", new StringBuilder(f72)));

    // 5 splits at the first '/'
    api.write(MT103 + "/mt:F23/#text", "ABC/DEF/G");
    api.write(MT103 + "/mt:F26/#text", "ABC/");
    api.write(MT103 + "/mt:F36/#text", "ABC");
    // Part 1 is the text before the first '/', and part 2 is everything after it, so ABC/DEF/G
    // gives ABC and DEF/G. A text with no slash, or one ending in a slash, has an empty part 2. A
    // missing field gives empty text, not null.
    assertEquals("ABC", userExits.getVariable(5, "1", new StringBuilder(MT103 + "/mt:F23")));
    assertEquals("DEF/G", userExits.getVariable(5, "2", new StringBuilder(MT103 + "/mt:F23")));
    assertEquals("", userExits.getVariable(5, "2", new StringBuilder(MT103 + "/mt:F26")));
    assertEquals("ABC", userExits.getVariable(5, "1", new StringBuilder(MT103 + "/mt:F36")));
    assertEquals("", userExits.getVariable(5, "2", new StringBuilder(MT103 + "/mt:F36")));
    assertEquals("", userExits.getVariable(5, "1", new StringBuilder(MT103 + "/mt:F99")));

    // getVariable has no exit number 2, and the call fails with ERROR_UNKNOWN_USER_EXIT_NUMBER_2.
    assertFails(ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2, () -> userExits.getVariable(2, "", new StringBuilder()));
  }

  @Test
  public void identifyImbeddedMessageNames() throws Exception {
    newMessage("FinMessage", "FIN600");
    String f22 = "/mtmsg:FinMessage/Block4/mt:Document/mt:MT600/mt:F22";
    api.write(f22 + "/#text", "");
    // Each of these calls gives null while no editor view is saved, including calls that resolve
    // once FormattedView is set.
    assertNull("only in FormattedView", userExits.identifyImbeddedMessageName(1, "F22", f22, null, 0, null));
    assertNull(userExits.identifyImbeddedMessageName(2, "FinMessage", "", null, 0, null));
    assertNull(userExits.identifyImbeddedMessageName(4, "", "", null, 0, null));
    assertNull(userExits.identifyImbeddedMessageName(5, "", "/a/b", null, 0, null));
    assertNull(userExits.identifyImbeddedMessageName(6, "", "/a", "{1:F01}", 0, null));
    api.saveObject("ComIbmDni:editorView", "FormattedView");

    // 1: the screen of a bookmark; F22 of MT600 and MT601 has its own
    assertEquals(PACKAGE + "/IBMF22_1", userExits.identifyImbeddedMessageName(1, "F22", f22, null, 0, null));
    api.write(f22 + "/screen:SWIFTF22/screen:Code/#text", "NEW");
    assertEquals(PACKAGE + "/SWIFTF22_1", userExits.identifyImbeddedMessageName(1, "F22", f22, null, 0, null));
    // The last step of the context, written as /"namespace":name, decides the screen over the
    // path. Without a context, the IBMSF20 step of the path maps to the other screen element.
    assertEquals(PACKAGE + "/SWIFTF20", userExits.identifyImbeddedMessageName(1, "", "/x/screen:IBMSF20[2]", null, 0, "/\"urn:ibm:xsd:screen.2012\":SWIFTF20"));
    assertEquals(PACKAGE + "/IBMF20", userExits.identifyImbeddedMessageName(1, "", "/x/screen:IBMSF20", null, 0, null));
    // A prefix that the api's namespaces do not bind gives null instead of an exception.
    assertNull("an unbound prefix", userExits.identifyImbeddedMessageName(1, "", "/zz:IBMSF20", null, 0, null));

    // 2 and 4: bodies and trailers
    assertEquals(PACKAGE + "/fin.600.2012", userExits.identifyImbeddedMessageName(2, "fin.600.2012", "", null, 0, null));
    assertEquals(PACKAGE + "/Trailers", userExits.identifyImbeddedMessageName(4, "", "", null, 0, null));

    // 3: the header from the mt prefix, or from an imb prefix in MT021 and MT096
    assertEquals(PACKAGE + "/fin.600.2012", userExits.identifyImbeddedMessageName(3, "", "/x/mt:MT600", null, 0, null));
    assertNull(userExits.identifyImbeddedMessageName(3, "", "/x/mt:MT021", null, 0, null));
    api.getNamespaces().addNamespace(new Namespace("urn:swift:xsd:fin.202.2012", "imb202", "", false));
    assertEquals(PACKAGE + "/fin.202.2012", userExits.identifyImbeddedMessageName(3, "", "/x/mt:MT021", null, 0, null));
    newMessage("FinMessage", "FIN035");
    assertNull("no definition", userExits.identifyImbeddedMessageName(3, "", "/x/mt:MT035", null, 0, null));
  }

  @Test
  public void identifyImbeddedBodies() throws Exception {
    newMessage("FinMessage", "FIN192");
    api.saveObject("ComIbmDni:editorView", "FormattedView");
    String mt192 = "/mtmsg:FinMessage/Block4/mt:Document/mt:MT192";
    String notag = mt192 + "/mt:NOTAGa";
    // 5: from the one child of NOTAGa, else from the MT number of F11, binding its imb prefix
    api.write(mt192 + "/mt:F11a/mt:F11S/mt:MTNumber/#text", "103");
    // NOTAGa has no child yet, so the type comes from MTNumber 103 of F11S. The call also binds
    // imb103 in the api.
    assertEquals(PACKAGE + "/fin.103.2012", userExits.identifyImbeddedMessageName(5, "", notag, null, 0, null));
    assertEquals("urn:swift:xsd:fin.103.2012", api.getNamespaces().getNamespaceDefinitionForPrefix("imb103").getNamespace());
    api.write(notag + "/imb103:Document/#text", "");
    // An imb103 Document child now gives the same name.
    assertEquals(PACKAGE + "/fin.103.2012", userExits.identifyImbeddedMessageName(5, "", notag, null, 0, null));
    api.write(mt192 + "/mt:NOTAGa/mt:NOTAG/#text", "");
    api.getDom().getDocument().getElementsByTagNameNS("*", "Document").item(1).getParentNode().removeChild(
        api.getDom().getDocument().getElementsByTagNameNS("*", "Document").item(1));
    // With the embedded Document removed, NOTAG is the only child, and the result is null even
    // though F11S still says 103.
    assertNull(userExits.identifyImbeddedMessageName(5, "", notag, null, 0, null));
    api.write(notag + "/mt:Other/#text", "");
    // NOTAGa now has a second child, Other. F11S numbers 574, which validMessageType rejects, and
    // 035 both give null.
    for (String type : new String[] {"574", "035"}) {
      api.write(mt192 + "/mt:F11a/mt:F11S/mt:MTNumber/#text", type);
      assertNull(userExits.identifyImbeddedMessageName(5, "", notag, null, 0, null));
    }

    // 6: from the message text, with the sub-label of field 119
    String text = "xx{1:F01AAAABBCCXDDD0000000000}{2:I103BBBBCCDDXEEEN}{3:{119:STP}}{4:\r\n:20:X\r\n-}";
    // Exit 6 parses the text from the offset, where 2 skips "xx". The MT number of block 2 and the
    // STP of field 119 give the namespace, and imb103.STP is bound.
    assertEquals(PACKAGE + "/FinMessage", userExits.identifyImbeddedMessageName(6, "", "", text, 2, null));
    assertEquals("urn:swift:xsd:fin.103.STP.2012", api.getNamespaces().getNamespaceDefinitionForPrefix("imb103.STP").getNamespace());
    // A {421:} body instead of {4:}, and a block 2 with no block 1, each give null.
    assertNull(userExits.identifyImbeddedMessageName(6, "", "", text.replace("{4:", "{421:"), 2, null));
    assertNull("no definition", userExits.identifyImbeddedMessageName(6, "", "", text.replace("I103", "I202"), 2, null));
    assertNull(userExits.identifyImbeddedMessageName(6, "", "", "{2:I103}", 0, null));
    // 6 without text: from the first child, or from the context path
    assertEquals(PACKAGE + "/F11a", userExits.identifyImbeddedMessageName(6, "", mt192, null, 0, null));
    assertNull(userExits.identifyImbeddedMessageName(6, "", mt192 + "/mt:F11a/mt:F11S/mt:MTNumber", null, 0, null));
    // The type is read at fixed offsets after the step that follows the matching RetrievedMessage
    String context = "/\"x\":RetrievedMessage/\"urn:swift:xsd:mtmsg.fin.103.2012\":FinMessage";
    // For 021 the context must contain RetrievedMessage. For 096 with OriginalMessage, this
    // context does not match.
    assertEquals(PACKAGE + "/FinMessage", userExits.identifyImbeddedMessageName(6, "021", "/x/RetrievedMessage", null, 0, context));
    assertNull(userExits.identifyImbeddedMessageName(6, "096", "/x/OriginalMessage", null, 0, context));
  }

  @Test
  public void rulesAndFormats() throws Exception {
    // isRetype holds for Amount and Quantity leaves whatever their indexes, and not for other
    // leaves such as QuantityTypeCode.
    assertTrue(userExits.isRetype("/mt:F32A[2]/mt:Amount[1]"));
    assertTrue(userExits.isRetype("/mt:F36B/mt:Quantity"));
    assertFalse(userExits.isRetype("/mt:F36B/mt:QuantityTypeCode"));
    assertFalse(userExits.isRetype("/mt:F20[1]"));

    assertTrue(UserExits.validMessageType("urn:swift:xsd:fin.103.STP.2012"));
    assertFalse(UserExits.validMessageType("urn:swift:xsd:fin.574.2012"));
    // {1:F01 gives SWIFTFIN, while the bare {1 falls to XML_BEAUTIFIED like XML text.
    assertEquals("SWIFTFIN", UserExits.isPackageForMessage("{1:F01"));
    assertEquals("XML_BEAUTIFIED", UserExits.isPackageForMessage("{1"));
    assertEquals("XML_BEAUTIFIED", UserExits.isPackageForMessage("<a/>"));

    List<String> formats = new ArrayList<String>();
    // getFormatNames appends to the list passed in, in this order.
    userExits.getFormatNames(formats);
    assertEquals(Arrays.asList("SWIFTFIN", "XML", "XML_BEAUTIFIED"), formats);
    assertTrue(userExits.getParser("SWIFTFIN") instanceof LineParser);
    assertTrue(userExits.getParser("XML") instanceof XMLParser);
    assertTrue(userExits.getParser("XML_BEAUTIFIED") instanceof XMLParser);
    // An unknown format name fails with ERROR_UNKNOWN_PARSER_1.
    assertFails(ValidationMessages.ERROR_UNKNOWN_PARSER_1, () -> userExits.getParser("CSV"));

    // Before any message is created, the MT namespace is empty.
    assertEquals("", userExits.getMtNameSpace());
  }

  /**
   * Builds an error with null arguments, lets tidyUpErrorArgument set its rule, and returns the
   * rule. Each case then shows how the message, the rule already set and the reference choose the
   * rule.
   */
  private String ruleName(MessageConst code, String ruleName, String reference) {
    ValidationError error = new ValidationError(code, null, reference);
    error.setRuleName(ruleName);
    userExits.tidyUpErrorArgument(error);
    return error.getRuleName();
  }

  @Test
  public void errorRuleNames() {
    String doc = "/mtmsg:FinMessage[1]/mtmsg:Block4[1]/mt:Document[1]/";
    // With no rule set, a must-be-present error takes T17. It takes D92 under SeqA/F98a of MT527,
    // and D93 under SeqB/F22a of MT530.
    assertEquals("T17", ruleName(ValidationMessages.ERROR_MUST_BE_PRESENT_1, "", doc + "mt:MT103[1]/mt:F20[1]"));
    assertEquals("D92", ruleName(ValidationMessages.ERROR_MUST_BE_PRESENT_1, "", doc + "mt:MT527[1]/mt:SeqA[1]/mt:F98a[1]"));
    assertEquals("D93", ruleName(ValidationMessages.ERROR_MUST_BE_PRESENT_1, "", doc + "mt:MT530[1]/mt:SeqB[1]/mt:F22a[1]"));
    // A rule already set is kept for these two messages.
    assertEquals("C81", ruleName(ValidationMessages.ERROR_MUST_BE_PRESENT_1, "C81", doc));
    assertEquals("K12", ruleName(ValidationMessages.ERROR_MANDATORY_COMPONENT_MISSING_1, "K12", doc));
    assertEquals("T31", ruleName(ValidationMessages.ERROR_MANDATORY_COMPONENT_MISSING_1, "", doc));
    // The amount and blank errors map by message alone: T33 for blanks and bad characters, T43 for
    // separators, T40 for sign and digits.
    assertEquals("T33", ruleName(ValidationMessages.ERROR_TRAILING_BLANKS_1, "", doc));
    assertEquals("T33", ruleName(ValidationMessages.ERROR_AMOUNT_INVALID_CHARACTER_1, "", doc));
    assertEquals("T43", ruleName(ValidationMessages.ERROR_AMOUNT_MULTIPLE_DECIMAL_SEPARATORS_2, "", doc));
    assertEquals("T43", ruleName(ValidationMessages.ERROR_AMOUNT_INVALID_THOUSANDS_SEPARATOR_2, "", doc));
    assertEquals("T43", ruleName(ValidationMessages.ERROR_AMOUNT_DECIMAL_SEPARATOR_MANDATORY_2, "", doc));
    assertEquals("T43", ruleName(ValidationMessages.ERROR_AMOUNT_THOUSANDS_SEPARATOR_NOT_ALLOWED_2, "", doc));
    assertEquals("T40", ruleName(ValidationMessages.ERROR_AMOUNT_SIGN_NOT_ALLOWED_1, "", doc));
    assertEquals("T40", ruleName(ValidationMessages.ERROR_AMOUNT_MANDATORY_DIGIT_BEFORE_DECIMAL_SEPARATOR_1, "", doc));
    assertEquals("T40", ruleName(ValidationMessages.ERROR_AMOUNT_AT_LEAST_ONE_DIGIT_1, "", doc));
    // The fraction-length rule depends on the message and field: C89 for MT601 and MT608, C03 for
    // MT103, and D01 for F39P of MT303.
    assertEquals("C89", ruleName(ValidationMessages.ERROR_AMOUNT_MAXIMUM_FRACTION_LENGTH_2, "", doc + "mt:MT601[1]/mt:F32F[1]"));
    assertEquals("C89", ruleName(ValidationMessages.ERROR_AMOUNT_MAXIMUM_FRACTION_LENGTH_2, "", doc + "mt:MT608[1]/mt:F20[1]"));
    assertEquals("C03", ruleName(ValidationMessages.ERROR_AMOUNT_MAXIMUM_FRACTION_LENGTH_2, "", doc + "mt:MT103[1]/mt:F32F[1]"));
    assertEquals("D01", ruleName(ValidationMessages.ERROR_AMOUNT_MAXIMUM_FRACTION_LENGTH_2, "", doc + "mt:MT303[1]/mt:F39P[1]"));
    assertEquals("T23", ruleName(ValidationMessages.ERROR_LENGTH_3, "T23", doc));
    // For length errors, T23 is kept but T26 becomes T33.
    assertEquals("T33", ruleName(ValidationMessages.ERROR_LENGTH_3, "T26", doc));
    // For line counts, F50K of MT103 and F59 of MT103_STP take T77, while F59 of MT103 takes T30.
    assertEquals("T77", ruleName(ValidationMessages.ERROR_NUMBER_OF_LINES_3, "", doc + "mt:MT103[1]/mt:F50K[1]"));
    assertEquals("T77", ruleName(ValidationMessages.ERROR_NUMBER_OF_LINES_3, "", doc + "mt:MT103_STP[1]/mt:F59[1]"));
    assertEquals("T30", ruleName(ValidationMessages.ERROR_NUMBER_OF_LINES_3, "", doc + "mt:MT103[1]/mt:F59[1]"));
  }

  @Test
  public void errorArgumentsLoseTheScreenSteps() {
    // String arguments are rewritten. [1] indexes, #text and Nodeless steps go, the screen
    // wrappers of F50a collapse into F50F, and SWIFTF52A is dropped. Index [2] and arguments that
    // are not strings stay.
    ValidationError error = new ValidationError(ValidationMessages.ERROR_LENGTH_3, new Object[] {
        "/mt:MT103[1]/mt:F50a[1]/screen:IBMF50AFK[1]/screen:IBMSF50F_1[1]/screen:IBMF50F_1[1]/screen:Account[1]/#text",
        "/mt:MT103[1]/mt:F52A[1]/screen:SWIFTF52A[1]/screen:PartyIdentifier[2]",
        "/mtmsg:Block2[1]/NodelessChoice1[1]/NodelessSequence1[1]/MessageType[1]",
        "/screen:IBMSF50F", Integer.valueOf(3)}, "");
    userExits.tidyUpErrorArgument(error);
    assertEquals(Arrays.asList("/mt:MT103/mt:F50a/F50F/screen:Account", "/mt:MT103/mt:F52A/screen:PartyIdentifier[2]",
                               "/mtmsg:Block2/MessageType", "/F50F", Integer.valueOf(3)), Arrays.asList(error.getArguments()));
  }

  @Test
  public void delegatedChecks() throws Exception {
    newMessage("FinMessage", "FIN540");
    String seq = "/mtmsg:FinMessage/Block4/mt:Document/mt:MT540/mt:SeqA";
    api.write(seq + "/mt:F20C[1]/mt:Qualifier/#text", "SEME");
    api.write(seq + "/mt:F20C[2]/mt:Qualifier/#text", "PREV");
    api.write(seq + "/mt:F19A[1]/mt:Currency/#text", "EUR");
    List<ValidationError> messages = new ArrayList<ValidationError>();
    // A valid sequence A with one SEME, one PREV and a single currency passes the three delegated
    // checks.
    userExits.checkBulkCrossFieldValidations(1, "", "/", messages);
    userExits.checkBulkCrossFieldValidations(2, "", "/", messages);
    userExits.checkBulkCrossFieldValidations(3, "", "/", messages);
    assertEquals(0, messages.size());

    api.write(seq + "/mt:F20C[3]/mt:Qualifier/#text", "SEME");
    api.write(seq + "/mt:F20C[4]/mt:Qualifier/#text", "se");
    // A second SEME gives E76 at the third F20C. The lower-case qualifier then adds
    // ERROR_INVALID_QUALIFIER_1, in that order.
    userExits.checkBulkCrossFieldValidations(1, "", "/", messages);
    assertEquals(2, messages.size());
    assertEquals("E76", messages.get(0).getRuleName());
    assertEquals("/mtmsg:FinMessage[1]/mtmsg:Block4[1]/mt:Document[1]/mt:MT540[1]/mt:SeqA[1]/mt:F20C[3]", messages.get(0).getReference());
    assertSame(ValidationMessages.ERROR_INVALID_QUALIFIER_1, messages.get(1).getMessageConst());
    api.write(seq + "/mt:F19A[2]/mt:Currency/#text", "USD");
    messages.clear();
    userExits.checkBulkCrossFieldValidations(2, "", "/", messages);
    // A second F19A with another currency makes check 2 report E37.
    assertEquals("E37", messages.get(0).getRuleName());

    assertTrue(userExits.checkUser(1, "", "", "EUR", "", null, "", 0).isPassed());
    // checkUser 1 checks currency codes. A failure carries the position passed in, 4 here.
    // checkUser 2 checks country codes.
    Result result = userExits.checkUser(1, "", "", "EUX", "", null, "", 4);
    assertSame(ValidationMessages.ERROR_INVALID_CURRENCY_1, result.getMessageConst());
    assertEquals(4, result.getPosition());
    assertTrue(userExits.checkUser(2, "", "", "DE", "", null, "", 0).isPassed());
    assertFalse(userExits.checkUser(2, "", "", "XX", "", null, "", 0).isPassed());

    // checkVariable passes when the value at the path is one of the space-separated list, and also
    // when the path is absent.
    assertTrue(userExits.checkVariable("EUR USD", 1, "", "", seq + "/mt:F19A[1]/mt:Currency", null, "").isPassed());
    assertFalse(userExits.checkVariable("EUR GBP", 1, "", "", seq + "/mt:F19A[2]/mt:Currency", null, "").isPassed());
    assertTrue("absent", userExits.checkVariable("EUR", 1, "", "", seq + "/mt:F99", null, "").isPassed());

    // A type change in block 2 updates the namespace to 202. A change to 777 leaves it as it was.
    userExits.contentChange(1, "540", "202", BLOCK2 + "MessageType", 0, 3, false);
    assertEquals("urn:swift:xsd:fin.202.2012", userExits.getMtNameSpace());
    userExits.contentChange(1, "202", "777", BLOCK2 + "MessageType", 0, 3, false);
    assertEquals("urn:swift:xsd:fin.202.2012", userExits.getMtNameSpace());

    // The priority prompts are N and U, filtered by the text typed so far. FIN096 offers only S,
    // so N gives an empty list.
    assertEquals(Arrays.asList("N", "U"), codes(userExits.getPrompts(1, BLOCK2 + "MessagePriority", "")));
    assertEquals(Arrays.asList("U"), codes(userExits.getPrompts(1, BLOCK2 + "MessagePriority", "U")));
    newMessage("FinMessage", "FIN096");
    assertEquals(Arrays.asList("S"), codes(userExits.getPrompts(1, BLOCK2 + "MessagePriority", "")));
    assertEquals(Arrays.asList(), codes(userExits.getPrompts(1, BLOCK2 + "MessagePriority", "N")));
  }

  /**
   * Reduces the code words to their codes so that lists can be compared with assertEquals.
   */
  private static List<String> codes(List<CodeWord> prompts) {
    List<String> codes = new ArrayList<String>();
    for (CodeWord prompt : prompts)
      codes.add(prompt.getCode());
    return codes;
  }
}
