/*
 * Adapts the generic message editing and validation framework to 2012 FIN and GPA MT messages by
 * overriding its user-exit hooks. Several hooks forward straight to helper classes such as
 * CheckUser, VariableTest, ContentChange, DisplayLiteral, GetPrompts, E76, Qualifiers and E37,
 * passing the inherited api handle and packageName. The other hooks read and write the message
 * tree through api paths rooted at "/mtmsg:FinMessage" or "/mtmsg:GpaMessage". State shared
 * between calls lives in the api: the saved "ComIbmDni:editorView" value switches paths between
 * the formatted screen view and plain XML. Namespace prefixes registered by defaultSetting ("mt")
 * and addNameSpace ("imb...") are later read back by getMtNameSpace, getFingerPrint and
 * identifyImbeddedMessageName.
 */
package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationUserExits;
import com.ibm.dni.msgval.ValidationError;
import com.ibm.dni.msgval.check.Result;
import com.ibm.dni.msgval.codeword.CodeWord;
import com.ibm.dni.msgval.general.LiteralKey;
import com.ibm.dni.msgval.general.Namespace;
import com.ibm.dni.msgval.general.PassedVariable;
import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dni.msgval.msgdefs.Field;
import com.ibm.dni.msgval.parser.MessageEditingAndValidationParser;
import com.ibm.dni.msgval.swiftFin2012.qualifiers.Qualifiers;
import com.ibm.dnp.nlsutil.Formatter;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;

/**
 * Each instance holds the three localized character-set titles read once in the constructor; api
 * and packageName come from the superclass and are used by nearly every hook.
 */
public class UserExits extends MessageEditingAndValidationUserExits {
  /**
   * Repertoire for type "SWIFT"; characterSetCheck tests membership with indexOf, so the order of
   * characters here does not matter.
   */
  private static final String SWIFT         = "/-?:().,'+ abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
  /**
   * Same as SWIFT without lowercase letters, so a value such as "Abc" fails this check on its
   * first lowercase character.
   */
  private static final String SWIFTUPPER    = "/-?:().,'+ ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
  /**
   * Unlike the other two sets, this one includes carriage return and line feed, so multi-line text
   * can pass the check.
   */
  private static final String SWIFTZ        = ".,-()/='+:?@# {!\"%&*;<>_abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\r\n";
  /**
   * Localized display titles for the three sets, filled by the constructor and returned by
   * characterSetGetTitle; they are never changed afterwards.
   */
  private String              CharacterSet_SWIFT;
  private String              CharacterSet_SWIFTUPPER;
  private String              CharacterSet_SWIFTZ;

  /**
   * Envelope, extension and screen namespace URIs published as constants for other classes;
   * identifyImbeddedMessageName matches the screen URI in its quoted form inside context paths.
   */
  public static final String  envelopeNameSpace = "urn:swift:xsd:fin.envelope.2012";
  public static final String  extensionNameSpace = "urn:ibm:xsd:fin.envelope.extension.2012";
  public static final String  screenNameSpace  = "urn:ibm:xsd:screen.2012";

  /**
   * Saved-object key whose value, when present, defaultSetting writes as the Block1 logical
   * terminal address of each new message; when nothing is stored the address is not written.
   */
  private static final String SenderLT_Key      = "ComIbmDni:swiftfin:SenderLT";

  // This is the 'view name' for the formatted non-XML view
  public static final String  Swift_Text_View_Name = "SWIFTFIN";

  /**
   * The logger is used only in getVariable, to record an unknown variable type before the
   * exception is thrown.
   */
  private static final String CLS         = UserExits.class.getName();
  private static final Logger   LOGGER      = Logger.getLogger(CLS);

  /**
   * Base name of the literals bundle that supplies the character-set titles; the constructor
   * resolves it for the formatter's default locale.
   */
  public static final String NLS_Literals_Bundle = "com.ibm.dni.msgval.swiftFin2012.nls.Literals";

  /**
   * Registers SwiftValidationMessages with messageConstLookup so its error codes can be resolved,
   * then copies the three titles out of the bundle; a missing bundle or key surfaces as
   * MissingResourceException from ResourceBundle.
   */
  public UserExits() {
    messageConstLookup.addMessageConstants(SwiftValidationMessages.class, true);
    ResourceBundle bundle = ResourceBundle.getBundle(NLS_Literals_Bundle, Formatter.getDefaultLocale());
    CharacterSet_SWIFT         = bundle.getString("CharacterSet_SWIFT");
    CharacterSet_SWIFTUPPER    = bundle.getString("CharacterSet_SWIFTUPPER");
    CharacterSet_SWIFTZ        = bundle.getString("CharacterSet_SWIFTZ");
  }

  /**
   * Registers a namespace with an empty third argument and false; identifyImbeddedMessageName uses
   * it to add the "imb" prefixes of embedded message types.
   */
  protected void addNameSpace(String fullName, String prefix) {
    api.getNamespaces().addNamespace(new Namespace(fullName, prefix, "", false));
  }

  /**
   * Check whether a string holds characters all of which fall in a defined character set.
   * @param data   - The data to be checked.
   * @param type   - An indicator identifying the character set to be used in the check.
   * @return true  - If all the characters appearing in the data to be checked fall within
   *                 the defined repertoire of characters allowed by this type.
   *         false - Otherwise.
   * @throws LocException
   */
  public boolean characterSetCheck(java.lang.String data, java.lang.String type) throws com.ibm.dnp.nlsutil.LocException {
    // Only the three local type names are checked here; any other name, including unknown ones, is
    // handed to the superclass unchanged.
    String set = null;
    if (type.equals("SWIFT"))
      set = SWIFT;
    else if (type.equals("SWIFTUPPER"))
      set = SWIFTUPPER;
    else if (type.equals("SWIFTZ"))
      set = SWIFTZ;
    else
      return super.characterSetCheck(data, type);
    // Each character must appear in the chosen set; an empty data string passes. Example: "ABC-1"
    // passes SWIFTUPPER, while "AB_C" fails at '_' because underscore is only in SWIFTZ.
    for (int i=0; i<data.length(); i++)
      if (set.indexOf(data.charAt(i)) == -1)
        return false;
    return true;
  }

  /**
   * Gets the title of the character set named by the argument.
   * The titles of the SWIFT character sets come from the literals bundle.
   * @param type - An indicator identifying the character set to be interrogated.
   * @return The localized title of the character set provided as an
   *         argument to this method.
   * @throws LocException
   */
  public java.lang.String characterSetGetTitle(java.lang.String type) throws com.ibm.dnp.nlsutil.LocException {
    // Returns the bundle title loaded in the constructor for the three local sets, otherwise
    // defers to the superclass.
    if (type.equals("SWIFT"))
      return CharacterSet_SWIFT;
    if (type.equals("SWIFTUPPER"))
      return CharacterSet_SWIFTUPPER;
    if (type.equals("SWIFTZ"))
      return CharacterSet_SWIFTZ;
    return super.characterSetGetTitle(type);
  }

  /**
   * Type 1 runs E76 and then the qualifier checks against the same messages list, so E76 errors
   * appear first; type 2 runs E37; every other type is handled by the superclass.
   */
  public void checkBulkCrossFieldValidations(int crossFieldType, java.lang.String passedPath, java.lang.String rootPath, java.util.List<com.ibm.dni.msgval.ValidationError> messages) throws LocException {
    switch (crossFieldType) {
    case 1:
      // Qualifier checks
      E76.checkMessage(api, rootPath, messages, passedPath);
      Qualifiers.checkMessage(api, packageName, rootPath, messages, passedPath);
      break;
    case 2:
      E37.check(api, passedPath, rootPath, messages);
      break;
    default:
      super.checkBulkCrossFieldValidations(crossFieldType, passedPath, rootPath, messages);
    }
  }

  /**
   * Forwards every user check to CheckUser, passing this instance so the helper can call back into
   * these exits, for example characterSetCheck.
   */
  public Result checkUser(int checkCode, java.lang.String userCheck, java.lang.String passedObjectPath, java.lang.String fieldValue, java.lang.String fieldPath, Hashtable<java.lang.String, PassedVariable> passedVariables, java.lang.String codeType, int startPosition) throws com.ibm.dnp.nlsutil.LocException {
    return CheckUser.check(checkCode, userCheck, passedObjectPath, api, this, packageName, fieldValue, fieldPath, passedVariables, codeType, startPosition);
  }

  /**
   * Forwards variable checks to VariableTest with the same api, this instance and packageName,
   * mirroring checkUser.
   */
  public Result checkVariable(java.lang.String variableCheck, int type, java.lang.String passedPath, java.lang.String objectName, java.lang.String variablePath, Hashtable<java.lang.String, PassedVariable> passedVariables, java.lang.String fieldPath) throws LocException {
    return VariableTest.check(variableCheck, type, passedPath, api, this, packageName, objectName, variablePath, passedVariables, fieldPath);
  }

  /**
   *  This method compares the annotation with what it 'should' be.
   *
   **/
  public ValidationError compareFingerPrint(String annotation) throws LocException {
    // A null annotation means nothing to compare, so no error is reported.
    if (annotation == null)
      return null;
    /*
     *  The annotation string has the format produced by getFingerPrint:
     *
     *    Input/OutputIndicator;MT namespace;Home LT address;
     */
    String identifier;
    String messageType;
    String logicalTerminal;
    String value;
    // The annotation must hold two ';' separators and end with a third, otherwise substring
    // throws. Example: "I;urn:swift:xsd:fin.103.2012;AAAABBCCXDDD;" yields identifier "I", the
    // namespace, and the 12-character address with its trailing ';' dropped by length()-1.
    int    sep1 = annotation.indexOf(';');
    int    sep2 = annotation.indexOf(';',sep1+1);
    identifier      = annotation.substring(0,sep1);
    messageType     = annotation.substring(sep1+1,sep2);
    logicalTerminal = annotation.substring(sep2+1,annotation.length()-1);
    // The current fingerprint is rebuilt from the live tree by getFingerPrint and split the same
    // way, so both sides share one format.
    value = getFingerPrint();
    int    sep3 = value.indexOf(';');
    int    sep4 = value.indexOf(';',sep3+1);
    String identifier2      = value.substring(0,sep3);
    String messageType2     = value.substring(sep3+1,sep4);
    String logicalTerminal2 = value.substring(sep4+1,value.length()-1);

    // Checks run in a fixed order and the first difference wins: a changed message type is
    // reported even if the identifier and address also changed.
    if (! messageType.equals(messageType2))
      return new ValidationError(ValidationMessages.ERROR_MESSAGE_TYPE_CANNOT_BE_CHANGED_0, null, null);
    // A stored identifier of " ", which getFingerPrint writes when neither "I" nor "O" is present,
    // accepts any current identifier.
    if (! (identifier.equals(" ") || identifier.equals(identifier2)))
      return new ValidationError(SwiftValidationMessages.ERROR_FIN2012_INPUT_OUTPUT_IDENTIFIER_CANNOT_BE_CHANGED_0,null,null);
    // The address is compared only when the stored one had 12 characters; getFingerPrint stores ""
    // for any other length, so such an annotation never raises this error.
    if (logicalTerminal.length() == 12 && ! logicalTerminal.equals(logicalTerminal2))
      return new ValidationError(SwiftValidationMessages.ERROR_FIN2012_HOME_LT_ADDRESS_CANNOT_BE_CHANGED_0,null,null);
    return null;
  }

  /**
   * Content changes are passed to ContentChange together with the api and packageName, with no
   * local handling.
   */
  public void contentChange(int type, java.lang.String oldValue, java.lang.String newValue, java.lang.String passedPath, int fieldStart, int fieldEnd, boolean addMode) throws com.ibm.dnp.nlsutil.LocException {
    ContentChange.contentChange(api, packageName, type, oldValue, newValue, passedPath, fieldStart, fieldEnd, addMode);
  }

  /**
   *  Removes the editing applied to a field value.
   *
   **/
  public String deEdit(int deEditType, java.lang.String deEditName, java.lang.String passedPath, java.lang.String value) throws com.ibm.dnp.nlsutil.LocException {

    switch (deEditType) {

      // Padding applies only to user messages: the Block2 message type must be 3
      // characters long and not start with '0'. Examples: "AAAABBCC" becomes "AAAABBCCXXXX",
      // "AAAABBCCD" becomes "AAAABBCCDXXX", and "AAAABBCCDDD" becomes "AAAABBCCXDDD" with X
      // inserted at position 8. Other lengths and non-user messages are returned unchanged. value
      // must not be null.
      case 1:

        // For user messages, pad the address out to 12 characters
        int length = value.length();
        // The ancestor axis finds the Block2 message type of the message that contains the field,
        // so the field can sit at any depth under it.
        String messageType = api.read(passedPath + "/ancestor::Block2/MessageType/#text");
        boolean user = messageType != null && messageType.length() == 3 && messageType.charAt(0) != '0';
        if (user && length == 8)
          return value + "XXXX";
        if (user && length == 9)
          return value + "XXX";
        if (user && length == 11)
          return value.substring(0,8) + "X" + value.substring(8,11);
        return value;

      // De-edit type 2 passes the value through unchanged instead of falling back to the
      // superclass.
      case 2:
        return value;

      default:
        return super.deEdit(deEditType, deEditName, passedPath, value);
    }
  }

  /**
   * Default settings for each message type, as they are created
   * (except Block5).
   */
  public void defaultSetting(java.lang.String messageName, java.lang.String messageKey, java.lang.String nsIndex) throws LocException {
    // Base defaults are applied for every message, Block5 included; only the header defaults below
    // are skipped for Block5.
    super.defaultSetting(messageName, messageKey, nsIndex);
    if (messageName.equals("Block5"))
      return;
    //
    String senderLT = (String) api.getSavedObject(SenderLT_Key);
    // Characters 3 to 5 of nsIndex become the three-digit MT number, so nsIndex needs at least six
    // characters; for example an nsIndex of "FIN103S" would give "103".
    String mtNumber = nsIndex.substring(3,6);
    // Everything except FinMessage keeps the "gpa" family and gets no priority or sub-label, so no
    // MessagePriority or Block3 F119 is written for it.
    String maintype = "gpa";
    String priority = null;
    String sublabel = null;
    if (messageName.equals("FinMessage")) {
      maintype = "fin";
      // MT numbers starting with '0' get priority "S" and all others "N"; for "103" the priority
      // is "N".
      if (mtNumber.charAt(0) == '0')
        priority = "S";
      else
        priority = "N";
      // The sub-label is chosen by exact message key and is used twice: it extends the namespace
      // URI and is written into Block3 field 119.
      if (messageKey.equals("FIN102S") || messageKey.equals("FIN103S"))
        sublabel = "STP";
      else if (messageKey.equals("FIN103R"))
        sublabel = "REMIT";
      else if (messageKey.equals("FIN202C") || messageKey.equals("FIN205C"))
        sublabel = "COV";
      else if (messageKey.equals("FIN574I"))
        sublabel = "IRSLST";
      else if (messageKey.equals("FIN574W"))
        sublabel = "W8BENO";
    }
    // Example: FinMessage, MT "103" and key "FIN103S" give "urn:swift:xsd:fin.103.STP.2012"; a
    // GpaMessage with "043" gives "urn:swift:xsd:gpa.043.2012". Both appear in validMessageType's
    // list.
    String fullPrefix = "urn:swift:xsd:" + maintype + '.' + mtNumber;
    if (sublabel != null)
      fullPrefix = fullPrefix + '.' + sublabel;
    fullPrefix = fullPrefix + ".2012";
    //
    Namespace definition = new Namespace(fullPrefix,"mt","",false);
    api.getNamespaces().addNamespace(definition);
    // GpaMessage gets application identifier "A", every other name "F"; getMessageTitleKey and
    // getMessageType later tell FIN049 from GPA049 by testing for "F".
    String flag = "F";
    if (messageName.equals("GpaMessage"))
      flag = "A";
    api.write("/mtmsg:" + messageName + "/Block1/ApplicationIdentifier/#text", flag);
    api.write("/mtmsg:" + messageName + "/Block1/ServiceIdentifier/#text","01");
    // The sender address is written only when one was saved under SenderLT_Key, so a new message
    // may start without a Block1 address.
    if (senderLT != null)
      api.write("/mtmsg:" + messageName + "/Block1/LogicalTerminalAddress/#text", senderLT);
    // Session and sequence numbers start as all-zero strings of the field widths, four and six
    // digits.
    api.write("/mtmsg:" + messageName + "/Block1/SessionNumber/#text","0000");
    api.write("/mtmsg:" + messageName + "/Block1/SequenceNumber/#text","000000");
    // New messages are always created as input ("I"), one of the two values getFingerPrint accepts
    // as an identifier.
    api.write("/mtmsg:" + messageName + "/Block2/NodelessChoice1/NodelessSequence1/InputIdentifier/#text","I");
    api.write("/mtmsg:" + messageName + "/Block2/NodelessChoice1/NodelessSequence1/MessageType/#text",mtNumber);
    if (priority != null)
      api.write("/mtmsg:" + messageName + "/Block2/NodelessChoice1/NodelessSequence1/MessagePriority/#text", priority);
    // Only messages given a sub-label get a Block3 F119 value, which holds the same label used in
    // the namespace.
    if (sublabel != null)
      api.write("/mtmsg:" + messageName + "/Block3/F119/#text",sublabel);
  }

  /**
   * Edit types 1 and 2 return the value unchanged; other types are edited by the superclass.
   */
  public String edit(int editType, java.lang.String editName, java.lang.String passedPath, java.lang.String value) throws com.ibm.dnp.nlsutil.LocException {

    switch (editType) {

      case 1:
        return value;

      case 2:
        return value;

      default:
        return super.edit(editType, editName, passedPath, value);
    }
  }

  /**
   * Builds the "identifier;namespace;address;" string that compareFingerPrint parses, so the two
   * methods must keep the same field order and separators.
   */
  public java.lang.String getFingerPrint() throws com.ibm.dnp.nlsutil.LocException {
    //
    String messagePrefix = "/mtmsg:FinMessage";
    Field def = api.getDefinition();
    // A root definition whose namespaced name contains "GpaMessage" switches every read to the GPA
    // root; all others read the FIN root.
    if (def.getNameSpacedName().indexOf("GpaMessage") != -1)
       messagePrefix = "/mtmsg:GpaMessage";
    //
    String logicalTerminal = api.read(messagePrefix + "/Block1/LogicalTerminalAddress/#text");
    // The alternation reads whichever of InputIdentifier or OutputIdentifier exists under Block2.
    String identifier      = api.read(messagePrefix + "/Block2/(InputIdentifier|OutputIdentifier)/#text");
    // Anything other than "I" or "O", including a missing node, becomes " ", which
    // compareFingerPrint treats as matching any identifier.
    if (identifier == null || ! (identifier.equals("I") || identifier.equals("O")))
      identifier = " ";
    // An address shorter or longer than 12 characters is stored as empty, so compareFingerPrint
    // skips the address comparison for it.
    if (logicalTerminal == null || logicalTerminal.length() != 12)
      logicalTerminal = "";
    // Example results: "I;urn:swift:xsd:fin.103.2012;AAAABBCCXDDD;" for a complete header, or "
    // ;;;" when no identifier, address or "mt" prefix exists.
    return identifier + ";" + getMtNameSpace() + ";" + logicalTerminal + ";";
  }

  /**
   * Literal lookup is forwarded to DisplayLiteral with the api and packageName.
   */
  public java.lang.String getLiteral(int key, java.lang.String literalOwner, java.lang.String literalKey) throws com.ibm.dnp.nlsutil.LocException {
    return DisplayLiteral.getLiteral(api, packageName, key, literalOwner, literalKey);
  }

  /**
   * Find the first named child node.
   * @param root - The root node whose children are to be searched.
   * @param name - The name to compare to each child node.
   * @return The first child node of the root node with a local part of the name
   *         equal to name, or null, if not child node was found.
   */
  public static Node getNamedChildNode(Node root, String name) {
    // Only direct children are searched and only local names are compared, so any namespace prefix
    // is ignored; children with a null local name, such as text nodes, are skipped. A null root
    // returns null.
    if (root == null)
      return null;
    Node child = root.getFirstChild();
    for (; child != null; child = child.getNextSibling()) {
      String localName = child.getLocalName();
      if (localName != null && localName.equals(name))
        return child;
    }
    return null;
  }

  /**
   * Any failure while resolving the "mt" prefix, including a missing definition, yields "", so
   * callers always receive a string.
   */
  public String getMtNameSpace() {
    String mtnamespace = "";
    try {
      Namespace mt = api.getNamespaces().getNamespaceDefinitionForPrefix("mt");
      mtnamespace = mt.getNamespace();
    }
    catch (Exception e) { /* do nothing, just return a blank namespace */ }
    return mtnamespace;
  }

  /**
   * Retrieve the text of the XML/SWIFT node.
   * @param node - The node for which the text is required.
   * @return If the node has child nodes, then the text value of the first
   *         such node is returned. Otherwise, or if that value or the node
   *         itself is missing, a blank string is returned instead.
   */
  public static String getText(Node node) {
    // Only the first child is read; if that child is an element its DOM node value is null, so the
    // method returns "" rather than nested text.
    String value = null;
    if (node != null && node.hasChildNodes())
      value = node.getFirstChild().getNodeValue();
    if (value == null)
      value = "";
    return value;
  }

  public LiteralKey getMessageTitleKey() throws com.ibm.dnp.nlsutil.LocException {
    // The title comes from the Block4 definition, or is fixed for message types without definitions
    Field rootDefinition = api.getDefinition();
    String messagePrefix = "/mtmsg:FinMessage";
    if (rootDefinition.getNameSpacedName().indexOf("GpaMessage") != -1)
       messagePrefix = "/mtmsg:GpaMessage";
    try {
      List<Field> definitions = rootDefinition.getContents();
      Field block4Definition = definitions.get(3);
      if (block4Definition.getNameSpacedName().equals("\"urn:swift:xsd:mtmsg.2012\":Block5"))
        block4Definition  = definitions.get(2);
      // The title comes from the first child definition found under Block4 for the current
      // message.
      List<Field> definition =  block4Definition.getChildDefinitions(api, messagePrefix + "/Block4");
      Field def = definition.get(0);
      return def.getMessageTitleKey();
    }
    catch (Exception e) {
      // Special cases: messages with no definitions
      String messageType = null;
      // The same five definition-less types appear in getMessageType and in header identification,
      // which declines to identify them.
      String mtType = api.read(messagePrefix + "/Block2/MessageType");
      if (mtType.equals("035"))
        messageType = "FIN  Delivery Instruction Request";
      else if (mtType.equals("043"))
        messageType = "GPA  Non-banking Days List Request";
      else if (mtType.equals("048"))
        messageType = "FIN  Undelivered Report Rules Request";
      else if (mtType.equals("049")) {
        String appid = api.read(messagePrefix + "/Block1/ApplicationIdentifier");
        if (appid.equals("F"))
          messageType = "FIN  Daily Check Report Time Query";
        else
          messageType = "GPA  Daily Check Report Time Query";
      }
      // The fixed title text doubles as the key into the rules literals bundle.
      if (messageType != null)
        return new LiteralKey("com/ibm/dni/msgval/swiftFin2012/rules/nls/literals",messageType);
      // Any other type with no definition is reported as a programming error carrying one
      // descriptive parameter.
      Object[] parms = new Object[1];
      parms[0] = "getMessageTitleKey failed to find docoument";
      throw new LocException(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, parms);
    }
  }

  /**
   * Mirrors getMessageTitleKey, but returns the Block4 definition's type, or a fixed name such as
   * "FIN035" or "GPA049" when there is no definition.
   */
  public java.lang.String getMessageType() throws com.ibm.dnp.nlsutil.LocException {
    // The type comes from the Block4 definition, or is fixed for message types without definitions
    Field rootDefinition = api.getDefinition();
    String messagePrefix = "/mtmsg:FinMessage";
    if (rootDefinition.getNameSpacedName().indexOf("GpaMessage") != -1)
       messagePrefix = "/mtmsg:GpaMessage";
    // Same Block4 lookup as getMessageTitleKey, including the switch to the third entry when the
    // fourth is Block5.
    try {
      List<Field> definitions = rootDefinition.getContents();
      Field block4Definition = definitions.get(3);
      if (block4Definition.getNameSpacedName().equals("\"urn:swift:xsd:mtmsg.2012\":Block5"))
        block4Definition  = definitions.get(2);
      List<Field> definition =  block4Definition.getChildDefinitions(api, messagePrefix + "/Block4");
      Field def = definition.get(0);
      return def.getType();
    }
    catch (Exception e) {
      // Special cases: messages with no definitions
      String messageType = null;
      // Fallback names join the family and the MT number; MT 049 again chooses FIN or GPA by
      // testing the application identifier for "F".
      String mtType = api.read(messagePrefix + "/Block2/MessageType");
      if (mtType.equals("035"))
        messageType = "FIN035";
      else if (mtType.equals("043"))
        messageType = "GPA043";
      else if (mtType.equals("048"))
        messageType = "FIN048";
      else if (mtType.equals("049")) {
        String appid = api.read(messagePrefix + "/Block1/ApplicationIdentifier");
        if (appid.equals("F"))
          messageType = "FIN049";
        else
          messageType = "GPA049";
      }
      if (messageType != null)
        return messageType;
      // Unknown definition-less types raise the same programming error as the title lookup.
      Object[] parms = new Object[1];
      parms[0] = "getMessageType failed to find docoument";
      throw new LocException(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, parms);
    }
  }

  /**
   * "SWIFTFIN" selects the line-based text parser; "XML" and "XML_BEAUTIFIED" share XMLParser and
   * differ only in its last flag. Any other name raises ERROR_UNKNOWN_PARSER_1 carrying the name.
   */
  public MessageEditingAndValidationParser getParser(String formatName) throws com.ibm.dnp.nlsutil.LocException {
    if (formatName.equals(Swift_Text_View_Name))
      return new LineParser(api, this);
    if (formatName.equals("XML"))
      return new XMLParser(api, this, packageName, false);
    if (formatName.equals("XML_BEAUTIFIED"))
      return new XMLParser(api, this, packageName, true);
    Object[] parms = new Object[1];
    parms[0] = formatName;
    throw new LocException(ValidationMessages.ERROR_UNKNOWN_PARSER_1, parms);
  }

  /**
   * Adds more format names to the package view registered to an object definition.
   * @param packages - A list of strings.
   */
  public void getFormatNames(List<String> packages) {
    // "SWIFTFIN" equals Swift_Text_View_Name and is added ahead of the superclass names, so
    // getParser can build a parser for every name added here.
    packages.add("SWIFTFIN");
    super.getFormatNames(packages);
  }

  /**
   * Prompt lists are built by GetPrompts from the passed type, path and value.
   */
  public List<CodeWord> getPrompts(int passedType, java.lang.String passedPath, java.lang.String value) throws com.ibm.dnp.nlsutil.LocException {
    return GetPrompts.getPrompts(passedType, passedPath, api, packageName, value);
  }

  /**
   * variableName is both input and output: cases 1 and 4 append to it, so the caller sees the full
   * path that was read.
   */
  public java.lang.String getVariable(int variableType, java.lang.String passedPath, StringBuilder variableName) throws com.ibm.dnp.nlsutil.LocException {
    // A snapshot of the original name is taken before any appends; case 3 uses it, and case 5
    // overwrites it.
    String value = variableName.toString();
    String segmentName;

    switch (variableType) {

      case 1:
        // The editor view name decides between the formatted screen paths and the plain XML paths.
        String viewName = (String) api.getSavedObject("ComIbmDni:editorView");
        // "Correspondent" is resolved from Block2, three levels above the base path: the
        // destination address first, otherwise the LT identifier plus branch code, otherwise null.
        if (passedPath.equals("Correspondent")) {
          // Try to find the destination address
          String destinationAddress = api.read(variableName + "/../../../mtmsg:Block2/NodelessChoice1/NodelessSequence1/DestinationAddress/#text");
          if (destinationAddress != null)
            return destinationAddress;
          // Try to find the LT
          String ltIdentifier = api.read(variableName + "/../../../mtmsg:Block2/NodelessChoice1/NodelessSequence2/MessageInputReference/LTIdentifier/#text");
          // Only a 9-character LT identifier is combined, so with a 3-character branch code the
          // result is a 12-character address.
          if (ltIdentifier != null && ltIdentifier.length() == 9) {
            String branchCode = api.read(variableName + "/../../../mtmsg:Block2/NodelessChoice1/NodelessSequence2/MessageInputReference/BranchCode/#text");
            if (branchCode != null)
              return ltIdentifier + branchCode;
          }
          return null;
        }
        // Reconstruct the path
        int crFirst = passedPath.indexOf("\n");
        // passedPath must contain a newline separating the segment name from the suffix; for
        // example "F20\nReference" gives segment "F20" and suffix "Reference".
        segmentName = passedPath.substring(0, crFirst);
        String suffix = passedPath.substring(crFirst + 1, passedPath.length());
        variableName.append("/" + segmentName);
        // Examine to see if formatted view, as opposed to IBM XML
        if (viewName != null && viewName.equals("FormattedView"))
        {
          // In the formatted view the SWIFT screen wrapper is used when the tree has one under the
          // current path, otherwise the IBM wrapper; for base "/x" and "F20" the path may become
          // "/x/F20/screen:SWIFTF20".
          int count = api.numberOf("screen:SWIFT" + segmentName, variableName.toString());
          if (count != 0)
          {
            variableName.append("/screen:SWIFT" + segmentName);
          }
          else
          {
            variableName.append("/screen:IBM" + segmentName);
          }
        }
        // An empty suffix adds nothing, so the read targets the segment or its screen wrapper
        // itself.
        if (suffix.length() > 0)
          variableName.append("/" + suffix);
        return api.read(variableName.toString());
      case 3:
        // A name of fewer than two characters counts as zero participants.
        if (value.length() < 2)
          return "0";
        // The first character of the name is dropped and the remaining name is counted under the
        // root "/"; the count is returned as decimal text.
        int nParticipants = api.numberOf(value.substring(1,value.length()), "/");
        return Integer.toString(nParticipants);
      case 4:
        // In the formatted view narrative line n is read directly from the IBMF72 screen as
        // Line[n].
        viewName = (String) api.getSavedObject("ComIbmDni:editorView");
        if (viewName != null && viewName.equals("FormattedView"))
        {
          variableName.append("/screen:IBMF72/Narrative/Line[" + passedPath + "]/#text");
          return api.read(variableName.toString());
        }
        // Build path
        String narrativePath;
        String codePath;
        if (passedPath.equals("1")) {
          variableName.append("/Narrative/Line1");
          codePath      = variableName.toString() + "/Code/#text";
          narrativePath = variableName.toString() + "/Narrative/#text";
        } else {
          String n = Integer.toString(Integer.parseInt(passedPath)-1);
          variableName.append("/Narrative/Line2to6[" + n + "]");
          // Since '2to6' is less than fully tagged, there's always a risk that it isn't on the first sequence
          String continuation = api.read(variableName.toString() + "/NodelessSequence1/Narrative1/#text");
          if (continuation != null)
            return "//" + continuation;
          codePath      = variableName.toString() + "/NodelessSequence2/Code/#text";
          narrativePath = variableName.toString() + "/NodelessSequence2/Narrative2/#text";
        }
        String code      = api.read(codePath);
        String narrative = api.read(narrativePath);
        // With no code and no narrative the line is absent and null is returned.
        if (code == null && narrative == null)
          return null;
        String retval = "";
        // Example: code "ACC" and narrative "TEXT" give "/ACC/TEXT"; no code gives "//TEXT"; code
        // without narrative gives "/ACC/".
        if (code == null)
          retval = "//";
        else
          retval = "/" + code + '/';
        if (narrative == null)
          return retval;
        return retval + narrative;
      case 5:
        // Split the value at the first '/': part "1" is before it, anything else after it
        value = api.read(variableName.toString());
        if (value == null)
          return "";
        int slash = value.indexOf('/');
        // Example with "ABC/DEF": part "1" gives "ABC" and any other part "DEF"; "ABC/" gives ""
        // for the second part, and a value without '/' is returned whole only for part "1".
        if (slash != -1) {
          if (passedPath.equals("1"))
            return value.substring(0, slash);
          if (slash == value.length() - 1)
            return "";
          return value.substring(slash + 1, value.length());
        }
        if (passedPath.equals("1"))
          return value;
        return "";

      default:
        // Unknown variable types are logged at SEVERE and then thrown with the method name and the
        // type number as parameters.
        Object[] parms = new Object[2];
        parms[0] = "GetVariable.getVariable";
        parms[1] = Integer.toString(variableType);
        LOGGER.logp(Level.SEVERE, CLS, "getVariable", ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2.getMessageCode(null).msg(), parms);
        throw new LocException(ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2, parms);
    }
  }

  /**
   * Identifies an inbedded message type based on application
   * specific information not easily available via the OO API.
   *
   * @param identifyType - 1, the screen package of a bookmark in FormattedView.
   *                       2, the package of a body in FormattedView.
   *                       3, the package of a header, from the namespace prefixes.
   *                       4, the trailers package in FormattedView.
   *                       5, the package of an imbedded body in FormattedView.
   *                       6, the package of an imbedded message in FormattedView.
   * @param passedPath - Depending on the identify type, the screen name or body name.
   * @param passedValue - The object reference to the "parent" node.
   * @param parentName - For identify type 6, the message text to be interrogated, if any.
   * @param lineEnd - The position in parentName from which to search.
   * @param contextPath - The context path, if any.
   * @return The package in which the formatted view must be found.
   */
  public String identifyImbeddedMessageName(int identifyType, java.lang.String passedPath, java.lang.String passedValue, String parentName, int lineEnd, String contextPath) throws com.ibm.dnp.nlsutil.LocException {
    // Each case returns either a package path or null; null means no imbedded name was identified
    // for the current view or node.
    switch (identifyType) {

      // *************** identify bookmark
      case 1:
        // Any exception while locating the screen package is turned into null.
        try {
          String viewName = (String) api.getSavedObject("ComIbmDni:editorView");
          // Bookmarks are identified only in the formatted view; any other or missing view gives
          // null.
          if (viewName == null)
            return null;
          if (! viewName.equals("FormattedView"))
            return null;
          // Since they have only the passed path, they have no screen name, so we have to locate it
          String screenName = passedPath;
          // With no passed path the screen name is cut from passedValue after its last "IBMS" up
          // to the next '[' or the end; for example ".../screen:IBMSF20[2]" gives "F20".
          if (screenName.length() == 0) {
            int start = passedValue.lastIndexOf("IBMS");
            int stop  = passedValue.indexOf('[', start);
            if (stop == -1)
              stop  = passedValue.length();
            screenName = passedValue.substring(start+4, stop);
          }
          String packageName = null;
          // A context path already inside a SWIFT screen selects the SWIFT package; otherwise the
          // tree is checked for a SWIFT screen node and the IBM package is the fallback.
          if (contextPath != null && contextPath.indexOf("\"urn:ibm:xsd:screen.2012\":SWIFT") != -1 )
             packageName = this.packageName + "/SWIFT" + screenName;
          else {
            int count = api.numberOf("screen:SWIFT" + screenName, passedValue);
            if (count != 0)
              packageName = this.packageName + "/SWIFT" + screenName;
            else
              packageName = this.packageName + "/IBM" + screenName;
          }
          // MT600 and MT601 use their own F22 screen
          if (passedPath.equals("F22")) {
            // The prefix is the text between the last '/' and the last ':' of passedValue, for
            // example "mt" in ".../mt:F22", and its namespace decides whether "_1" is appended.
            String prefix = passedValue.substring(passedValue.lastIndexOf('/')+1, passedValue.lastIndexOf(':'));
            String name   = api.getNamespaces().getNamespaceDefinitionForPrefix(prefix).getNamespace();
            if (name.indexOf("fin.600") != -1 || name.indexOf("fin.601") != -1)
              packageName += "_1";
          }
          return packageName;
        }
        catch (Exception e) {
          return null;
        }

      // *************** identify body
      case 2: {
        // In the formatted view a body maps to packageName plus the body name; any other view
        // gives null.
        String viewName = (String) api.getSavedObject("ComIbmDni:editorView");
        if (viewName != null && viewName.equals("FormattedView"))
          return packageName + "/" + passedPath;
        return null;
      }

      // *************** identify header
      case 3: {
        // The first matching namespace wins; for MT021 or MT096 values the match is any prefix
        // containing "imb", otherwise the "mt" prefix. The variable named prefix holds the
        // namespace URI itself.
        List<Namespace> namespaces = api.getNamespaces().getNamespaces();
        String prefix = null;
        for (int i=0; i<namespaces.size() && prefix == null; i++) {
          Namespace ns = namespaces.get(i);
          String name = ns.getPrefix();
          if (passedValue.indexOf("MT021") != -1 || passedValue.indexOf("MT096") != -1)
            if (name.indexOf("imb") != -1)
              prefix = ns.getNamespace();
            else;
          else if (name.equals("mt"))
            prefix = ns.getNamespace();
        }
        if (prefix == null)
          return null;
        // Don't identify the header if it is GPA or definition-less MT type
        //  'prefix' is of the form "urn:swift:xsd:fin.014.2012"
        String typeName = prefix.substring(14,prefix.length());
        // The same five definition-less types special-cased by getMessageType are not identified
        // as headers.
        if (typeName.equals("fin.035.2012") ||
            typeName.equals("fin.048.2012") ||
            typeName.equals("fin.049.2012") ||
            typeName.equals("gpa.043.2012") ||
            typeName.equals("gpa.049.2012")) {
          return null;
        }
        return packageName + '/' + typeName;
      }

      // *************** identify imbedded trailer
      case 4: {
        // In the formatted view all trailers share the single "Trailers" package.
        String viewName = (String) api.getSavedObject("ComIbmDni:editorView");
        if (viewName != null && viewName.equals("FormattedView"))
          return packageName + "/Trailers";
        return null;
      }
      // *************** identify imbedded body
      case 5: {
        String viewName = (String) api.getSavedObject("ComIbmDni:editorView");
        if (viewName == null || ! viewName.equals("FormattedView"))
          return null;
        // parentPath is passedValue with its last path segment removed.
        String parentPath = passedValue.substring(0, passedValue.lastIndexOf("/"));
        List<String> elements = api.getNamesOfChildNodes(parentPath + "/NOTAGa");
        // A single child under NOTAGa names the body directly; in the quoted form
        // "\"urn:swift:xsd:fin.103.2012\":MT103", index 15 to the last quote gives "fin.103.2012".
        // A name still containing NOTAG gives null.
        if (elements.size() == 1) {
          String element = elements.get(0);
          if (element.indexOf("NOTAG") != -1)
            return null;
          int end = element.lastIndexOf('\"');
          return packageName + '/' + element.substring(15,end);
        }
        // Inductively determine the package
        String messageType = api.read(parentPath + "/F11a/(F11R|F11S)/MTNumber/#text");
        String plainMessageType = messageType;
        if (messageType == null || "574".equals(messageType))
          return null;
        // MT 202 and 205 use their COV schema, while plainMessageType keeps the bare number for
        // the prefix: "202" gives schema ".../fin.202.COV.2012" and prefix "imb202".
        if ("202".equals(messageType) || "205".equals(messageType))
          messageType += ".COV";
        String schemaName = packageName + "/fin." + messageType + ".2012";
        // getObject serves only as an existence probe; if the schema cannot be loaded nothing is
        // registered and null is returned.
        try {
          api.getObject(schemaName);                // Detect schema
        }
        catch (Exception e) {
          return null;                             // Only messages that have definitions can be embedded
        }
        // The embedded type's namespace is registered before returning, so its "imb" prefix can be
        // resolved later, for example by header identification.
        addNameSpace("urn:swift:xsd:fin." + messageType + ".2012","imb" + plainMessageType);
        return schemaName;
      }
      // *************** identify prefix
      case 6: {
        // Prefix identification works only in the formatted view.
        String viewName = (String) api.getSavedObject("ComIbmDni:editorView");
        if (viewName == null || ! viewName.equals("FormattedView"))
          return null;
        if (parentName != null) {
          try {
            // parentName holds the message text; locate its block 1 and block 2 headers
            int block1 = parentName.indexOf("{1:", lineEnd);
            if (block1 == -1)
              return null;
            String gpaflag = "fin";
            if (parentName.charAt(block1+3) == 'A')
              gpaflag = "gpa";
            int block2 = parentName.indexOf("{2:", lineEnd);
            // The three characters after the I/O indicator are the MT number; for example
            // "{2:I103..." gives "103".
            String mtNumber  = parentName.substring(block2+4,block2+7);
            int blockEnd = parentName.indexOf('}', block2);
            // When block 3 follows block 2, blockEnd moves to its closing "}}" so the next test
            // looks at what comes after the whole header.
            if (parentName.substring(blockEnd+1,blockEnd+4).equals("{3:")) {
              blockEnd = parentName.indexOf("}}", blockEnd) + 1;
            }
            // Text continuing with "{421" right after the header gives null.
            if (parentName.substring(blockEnd+1,blockEnd+5).equals("{421"))
              return null;
            // Resolve sub-label specific prefixes from the value of field 119
            if (mtNumber.equals("102")) {
              if (parentName.indexOf("{119:STP",lineEnd) != -1)
                mtNumber += ".STP";
            }
            else if (mtNumber.equals("103")) {
              if (parentName.indexOf("{119:STP",lineEnd) != -1)
                mtNumber += ".STP";
              if (parentName.indexOf("{119:REMIT",lineEnd) != -1)
                mtNumber += ".REMIT";
            }
            else if (mtNumber.equals("202") || mtNumber.equals("205")) {
              if (parentName.indexOf("{119:COV",lineEnd) != -1)
                mtNumber += ".COV";
            }
            else if (mtNumber.equals("574")) {
              if (parentName.indexOf("{119:IRSLST",lineEnd) != -1)
                mtNumber += ".IRSLST";
              if (parentName.indexOf("{119:W8BENO",lineEnd) != -1)
                mtNumber += ".W8BENO";
            }
            // Example: fin with "103.STP" probes "packageName/fin.103.STP.2012" and registers
            // prefix "imb103.STP" for "urn:swift:xsd:fin.103.STP.2012".
            String schemaName = packageName + "/" + gpaflag + '.' + mtNumber + ".2012";
            try {
              api.getObject(schemaName);                // Detect schema
            }
            catch (Exception e) {
              return null;                             // Only messages that have definitions can be embedded
            }
            addNameSpace("urn:swift:xsd:" + gpaflag + "." + mtNumber + ".2012", "imb" + mtNumber);
            // The returned package is the outer message wrapper for the family; the embedded MT
            // type is carried by the namespace registered just before.
            if (gpaflag.equals("gpa"))
             return packageName + "/GpaMessage";
            return packageName + "/FinMessage";
          }
          catch (Exception e) {
            return null;
          }
        }
        // If there is no body to interrogate, we need some other way to identify the underlying MT type
        List<String> elements = api.getNamesOfChildNodes(passedValue);
        // With no children the type has to come from the context path; without one nothing can be
        // identified.
        if (elements.size() == 0) {
          if (contextPath == null)
            return null;
          passedValue.lastIndexOf("/");
          // Identify the message type from the matching element of the context path
          String xitem = "RetrievedMessage";
          if (passedPath.equals("096")) {
            xitem = "OriginalMessage";
          }
          try {
            // Count the occurrences of xitem in the passed value
            int pos = passedValue.indexOf(xitem);
            int count = 0;
            while (pos != -1) {
              count++;
              pos = passedValue.indexOf(xitem,pos+1);
            }
            // Find the same occurrence in the context path
            pos = 0;
            int matchcount = 1;
            while(matchcount <= count && pos != -1) {
              pos = contextPath.indexOf(xitem,pos+1);
              matchcount++;
            }
            // From the slash after that occurrence, the family and MT number are read at fixed
            // offsets, the number ending at the next ".2012".
            int slash = contextPath.indexOf("/", pos+1);
            String gpaflag  = contextPath.substring(slash+22, slash+25);
            String mtNumber = contextPath.substring(slash+26, contextPath.indexOf(".2012", slash+2));
            // As in the text branch, the schema must exist and its "imb" namespace is registered
            // before the family's message package is returned.
            String schemaName = packageName + "/" + gpaflag + "." + mtNumber + ".2012";
            try {
              api.getObject(schemaName);                // Detect schema
            } catch (Exception e) {
              return null;
            }
            addNameSpace("urn:swift:xsd:" + gpaflag + "." + mtNumber + ".2012","imb" + mtNumber);
            if (gpaflag.equals("gpa"))
              return packageName + "/GpaMessage";
            return packageName + "/FinMessage";
          }
          catch (Exception e) {
            return null;
          }
        }
        // Only the first child is examined; names containing "headera" or "Choice3" are not bodies
        // and give null.
        String child = elements.get(0);
        if (child.indexOf("headera") != -1 || child.indexOf("Choice3") != -1)
          return null;
        // The package is the part after the last ':', so "\"urn:swift:xsd:fin.103.2012\":MT103"
        // gives "packageName/MT103".
        int colon = child.lastIndexOf(':');
        return packageName + '/' + child.substring(colon+1, child.length());
      }
     }

    // Every listed case returns on its own, so only other identify types reach the superclass.
    return super.identifyImbeddedMessageName(identifyType, passedPath, passedValue, parentName, lineEnd, contextPath);
  }

  /**
   * The formatted view is always enabled for these messages.
   */
  public boolean isFormattedViewSupported() {
    return true;
  }

  /**
   * Text starting with "{1:" is treated as FIN text and gets the "SWIFTFIN" view; anything else,
   * including strings shorter than three characters, gets "XML_BEAUTIFIED".
   */
  public static String isPackageForMessage(String value) {
    if (value.length() < 3 || ! value.substring(0, 3).equals("{1:"))
      return "XML_BEAUTIFIED";
    else
      return Swift_Text_View_Name;
  }

  /**
   * Determine whether the field at the given path is one that must be retyped.
   * @param arrayPosition - The passed path, with all array position information
   *                        (the [4]'s) retained.
   * @return true - If the field must be retyped.
   *         false - Otherwise.
   */
  public boolean isRetype(java.lang.String arrayPosition) throws LocException {
    // All bracketed indices are removed before matching; for example "/Doc[1]/F32A[2]/Amount"
    // becomes "/Doc/F32A/Amount".
    StringBuilder path = new StringBuilder(arrayPosition);
    for (int i=path.indexOf("["); i!=-1; i=path.indexOf("[")) {
      int j = path.indexOf("]",i);
      path.delete(i, j+1);
    }
    // Tests are plain substring matches, so "Quantity" also matches inside "QuantityTypeCode",
    // which some terms exclude. Example: "/Doc/F32A/Amount" is retyped, while "/Doc/F36C/Quantity"
    // is not, because an F36 path qualifies only without A, B, C or E or through the F36A, F36B or
    // F36E terms.
    String reducedPath = path.toString();
    if ((reducedPath.indexOf("F13K") !=  -1 &&  reducedPath.indexOf("Quantity") != -1)  || reducedPath.indexOf("F19") !=  -1 ||
        reducedPath.indexOf("F19A") != -1 || reducedPath.indexOf("F19B") != -1 || reducedPath.indexOf("F32A") != -1 ||
        reducedPath.indexOf("F32B") != -1 || reducedPath.indexOf("F32C") != -1 || reducedPath.indexOf("F32D") != -1 ||
        reducedPath.indexOf("F32E") != -1 || reducedPath.indexOf("F32F") != -1 || reducedPath.indexOf("F32G") != -1 ||
        reducedPath.indexOf("F32H") != -1 || reducedPath.indexOf("F32J") != -1 || (reducedPath.indexOf("F32K") != -1 && reducedPath.indexOf("Currency") != -1) || (reducedPath.indexOf("F32K") != -1 && reducedPath.indexOf("Amount") != -1) || reducedPath.indexOf("F32M") != -1 || reducedPath.indexOf("F32N") != -1 || reducedPath.indexOf("F32P") != -1 || reducedPath.indexOf("F32R") != -1 || reducedPath.indexOf("F32U") != -1 || reducedPath.indexOf("F33A") != -1 || reducedPath.indexOf("F33B") != -1 || reducedPath.indexOf("F33C") != -1 || reducedPath.indexOf("F33D") != -1 || reducedPath.indexOf("F33E") != -1 || reducedPath.indexOf("F33F") != -1 || reducedPath.indexOf("F33G") != -1 || reducedPath.indexOf("F33J") != -1 || (reducedPath.indexOf("F33K") != -1 && reducedPath.indexOf("Currency") != -1) || (reducedPath.indexOf("F33K") != -1 && reducedPath.indexOf("Amount") != -1) || reducedPath.indexOf("F33N") != -1 || reducedPath.indexOf("F33P") != -1 || reducedPath.indexOf("F33R") != -1 || reducedPath.indexOf("F33S") != -1 || reducedPath.indexOf("F33T") != -1 || reducedPath.indexOf("F34A") != -1 || reducedPath.indexOf("F34B") != -1 || reducedPath.indexOf("F34E") != -1 || reducedPath.indexOf("F34F") != -1 || reducedPath.indexOf("F34J") != -1 || reducedPath.indexOf("F34N") != -1 || reducedPath.indexOf("F34P") != -1 || reducedPath.indexOf("F34R") != -1
      || (reducedPath.indexOf("F35A") != -1 && reducedPath.indexOf("Quantity") != -1) || reducedPath.indexOf("F35H") != -1 || (reducedPath.indexOf("F35N") != -1 && reducedPath.indexOf("Quantity") != -1)
      || (reducedPath.indexOf("F35S") != -1 && reducedPath.indexOf("Quantity") != -1) || (reducedPath.indexOf("F35U") != -1 && reducedPath.indexOf("Currency") != -1) || (reducedPath.indexOf("F35U") != -1 && reducedPath.indexOf("Price") != -1) || (reducedPath.indexOf("F36") != -1 && (reducedPath.indexOf("F36A") == -1 && reducedPath.indexOf("F36B") == -1 && reducedPath.indexOf("F36C") == -1 && reducedPath.indexOf("F36E") == -1))
      || (reducedPath.indexOf("F36A") != -1) || (reducedPath.indexOf("F36B") != -1 && reducedPath.indexOf("Quantity") != -1 && reducedPath.indexOf("QuantityTypeCode") == -1)
      || (reducedPath.indexOf("F36E") != -1 && reducedPath.indexOf("Quantity") != -1 && reducedPath.indexOf("QuantityTypeCode") == -1)

      || reducedPath.indexOf("F37G") != -1 || reducedPath.indexOf("F37H") != -1 || reducedPath.indexOf("F37K") != -1 || reducedPath.indexOf("F37L") != -1 || reducedPath.indexOf("F37M") != -1 || reducedPath.indexOf("F37P") != -1 || reducedPath.indexOf("F37R") != -1 || reducedPath.indexOf("F37U") != -1 || (reducedPath.indexOf("F39P") != -1 && reducedPath.indexOf("Currency") != -1) || (reducedPath.indexOf("F39P") != -1 && reducedPath.indexOf("Amount") != -1) || (reducedPath.indexOf("F61") != -1 && reducedPath.indexOf("Price") != -1) || reducedPath.indexOf("F60F") != -1 || reducedPath.indexOf("F60M") != -1 || reducedPath.indexOf("F62F") != -1 || reducedPath.indexOf("F62M") != -1 || reducedPath.indexOf("F64") != -1 || reducedPath.indexOf("F65") != -1 || reducedPath.indexOf("F71F") != -1 || reducedPath.indexOf("F71G") != -1 || reducedPath.indexOf("F71H") != -1 || reducedPath.indexOf("F71J") != -1 || reducedPath.indexOf("F71K") != -1 || (reducedPath.indexOf("F90B") != -1 && reducedPath.indexOf("CurrencyCode") != -1) || (reducedPath.indexOf("F90B") != -1 && reducedPath.indexOf("Price") != -1) || reducedPath.indexOf("F90C") != -1 || reducedPath.indexOf("F90D") != -1 || (reducedPath.indexOf("F90F") != -1 && reducedPath.indexOf("CurrencyCode") != -1)
      || (reducedPath.indexOf("F90F") != -1 && reducedPath.indexOf("Amount") != -1) || (reducedPath.indexOf("F90F") != -1 && reducedPath.indexOf("Quantity") != -1 && reducedPath.indexOf("QuantityTypeCode") == -1) || (reducedPath.indexOf("F90J") != -1 && reducedPath.indexOf("CurrencyCode1") != -1) || (reducedPath.indexOf("F90J") != -1 && reducedPath.indexOf("Amount1") != -1)
      || (reducedPath.indexOf("F90J") != -1 && reducedPath.indexOf("CurrencyCode2") != -1) || (reducedPath.indexOf("F90J") != -1 && reducedPath.indexOf("Amount2") != -1) || reducedPath.indexOf("F92A") != -1 || reducedPath.indexOf("F92B") != -1 || reducedPath.indexOf("F92D") != -1 || (reducedPath.indexOf("F92E") != -1 && reducedPath.indexOf("Sign") != -1) || (reducedPath.indexOf("F92E") != -1 && reducedPath.indexOf("Rate") != -1) || reducedPath.indexOf("F92F") != -1 || (reducedPath.indexOf("F92J") != -1 && reducedPath.indexOf("CurrencyCode") != -1) || (reducedPath.indexOf("F92J") != -1 && reducedPath.indexOf("Amount") != -1) || reducedPath.indexOf("F92L") != -1 || reducedPath.indexOf("F92N") != -1 || (reducedPath.indexOf("F93B") != -1 && reducedPath.indexOf("Sign") != -1) || (reducedPath.indexOf("F93B") != -1 && reducedPath.indexOf("Balance") != -1) || (reducedPath.indexOf("F93C") != -1 && reducedPath.indexOf("Sign") != -1) || (reducedPath.indexOf("F93C") != -1 && reducedPath.indexOf("Balance") != -1) || (reducedPath.indexOf("F93D") != -1 && reducedPath.indexOf("Sign") != -1) || (reducedPath.indexOf("F93D") != -1 && reducedPath.indexOf("Balance") != -1))
      return true;

    // Default to no
    return false;
  }

  /**
   * Maps framework error codes to rule names first, then rewrites string arguments into
   * formatted-view paths, and only then calls the superclass.
   */
  public void tidyUpErrorArgument (ValidationError error) {
    MessageConst errorcode = error.getMessageConst();
    String ruleName = error.getRuleName();
    // Must-be-present errors without a rule name get D92 for five exact first-occurrence paths,
    // D93 for one, and T17 otherwise; a path with any index other than [1] never matches these.
    if (errorcode.equals(ValidationMessages.ERROR_MUST_BE_PRESENT_1) && ruleName.length() == 0) {
      String reference = error.getReference();
      if (reference.equals("/mtmsg:FinMessage[1]/mtmsg:Block4[1]/mt:Document[1]/mt:MT321[1]/mt:SeqB[1]/mt:SeqB3[1]/mt:F95a[1]") ||
          reference.equals("/mtmsg:FinMessage[1]/mtmsg:Block4[1]/mt:Document[1]/mt:MT527[1]/mt:SeqA[1]/mt:F98a[1]") ||
          reference.equals("/mtmsg:FinMessage[1]/mtmsg:Block4[1]/mt:Document[1]/mt:MT530[1]/mt:SeqB[1]/mt:F20a[1]") ||
          reference.equals("/mtmsg:FinMessage[1]/mtmsg:Block4[1]/mt:Document[1]/mt:MT558[1]/mt:SeqA[1]/mt:F98a[1]") ||
          reference.equals("/mtmsg:FinMessage[1]/mtmsg:Block4[1]/mt:Document[1]/mt:MT568[1]/mt:SeqC[1]/mt:F70a[1]")) {
        error.setRuleName("D92");
      } else if (reference.equals("/mtmsg:FinMessage[1]/mtmsg:Block4[1]/mt:Document[1]/mt:MT530[1]/mt:SeqB[1]/mt:F22a[1]")) {
        error.setRuleName("D93");
      } else {
        error.setRuleName("T17");
      }
    } else if (ruleName.length() == 3 && ruleName.charAt(0) == 'K') {
      // K rule names are kept as they are
      ;
    } else if (errorcode.equals(ValidationMessages.ERROR_MANDATORY_COMPONENT_MISSING_1)) {
      error.setRuleName("T31");
    } else if (errorcode.equals(ValidationMessages.ERROR_TRAILING_BLANKS_1)) {
      error.setRuleName("T33");
    } else if (errorcode.equals(ValidationMessages.ERROR_AMOUNT_INVALID_CHARACTER_1)) {
      error.setRuleName("T33");
    } else if (errorcode.equals(ValidationMessages.ERROR_AMOUNT_MULTIPLE_DECIMAL_SEPARATORS_2) ||
               errorcode.equals(ValidationMessages.ERROR_AMOUNT_INVALID_THOUSANDS_SEPARATOR_2)) {
      error.setRuleName("T43");
    } else if ((errorcode.equals(ValidationMessages.ERROR_AMOUNT_SIGN_NOT_ALLOWED_1) ||
                errorcode.equals(ValidationMessages.ERROR_AMOUNT_MANDATORY_DIGIT_BEFORE_DECIMAL_SEPARATOR_1))) {
      error.setRuleName("T40");
    } else if (errorcode.equals(ValidationMessages.ERROR_AMOUNT_MAXIMUM_FRACTION_LENGTH_2)) {
      // Because && binds tighter than ||, any reference containing "MT608" gives C89 on its own;
      // the others need their listed field and message combinations.
      String reference = error.getReference();
      if (reference.indexOf("F32F") != -1 && (reference.indexOf("MT600") != -1 ||
                                               reference.indexOf("MT601") != -1 ||
                                               reference.indexOf("MT604") != -1 ||
                                               reference.indexOf("MT605") != -1 ||
                                               reference.indexOf("MT606") != -1 ||
                                               reference.indexOf("MT607") != -1) ||
          reference.indexOf("MT608") != -1 ||
          reference.indexOf("F68B")  != -1 && reference.indexOf("QuantityOfTheCommodity") != -1 ||
          reference.indexOf("F68C")  != -1 && reference.indexOf("AmountOfTheUnderlyingCommodity") != -1 ||
          reference.indexOf("MT620") != -1 && (reference.indexOf("F32F") != -1 || reference.indexOf("F32R") != -1 || reference.indexOf("F34J") != -1 || reference.indexOf("F33J") != -1)) {

        error.setRuleName("C89");
      } else if (reference.indexOf("F39P") != -1 && reference.indexOf("MT303") != -1) {
        error.setRuleName("D01");
      } else {
        error.setRuleName("C03");
      }
    } else if (errorcode.equals(ValidationMessages.ERROR_LENGTH_3)) {
      // Length errors keep an existing T23 or T24 rule name; any other rule name, including an
      // empty one, becomes T33.
      if (! (ruleName.equals("T23") || ruleName.equals("T24"))) {
        error.setRuleName("T33");
      }
    } else if (errorcode.equals(ValidationMessages.ERROR_AMOUNT_DECIMAL_SEPARATOR_MANDATORY_2)) {
      error.setRuleName("T43");
    } else if (errorcode.equals(ValidationMessages.ERROR_AMOUNT_THOUSANDS_SEPARATOR_NOT_ALLOWED_2)) {
      error.setRuleName("T43");
    } else if (errorcode.equals(ValidationMessages.ERROR_AMOUNT_AT_LEAST_ONE_DIGIT_1)) {
      error.setRuleName("T40");
    } else if (errorcode.equals(ValidationMessages.ERROR_NUMBER_OF_LINES_3)) {
      String reference = error.getReference();
      // Line-count errors on the listed fields give T77, F59 only within the listed MT types,
      // whose references use underscore forms such as MT102_STP; all others give T30.
      if (reference.indexOf("F42D")  != -1 || reference.indexOf("F50D") != -1 ||
          reference.indexOf("F50K")  != -1 || reference.indexOf("F51D") != -1 || reference.indexOf("F52D") != -1 ||
          reference.indexOf("F53D")  != -1 || reference.indexOf("F54D") != -1 || reference.indexOf("F55D") != -1 ||
          reference.indexOf("F56D")  != -1 || reference.indexOf("F57D") != -1 || reference.indexOf("F58D") != -1 ||
          reference.indexOf("F59") != -1 && (reference.indexOf("MT102_STP") != -1 ||
                                             reference.indexOf("MT103_STP") != -1 ||
                                             reference.indexOf("MT104") != -1 ||
                                             reference.indexOf("MT107") != -1) ||
          reference.indexOf("F82D")  != -1 || reference.indexOf("F83D") != -1 || reference.indexOf("F84D") != -1 ||
          reference.indexOf("F85D")  != -1 || reference.indexOf("F86D") != -1 || reference.indexOf("F87D") != -1 ||
          reference.indexOf("F88D")  != -1) {
        error.setRuleName("T77");
      } else {
        error.setRuleName("T30");
      }
    }
    // Make sure that the parameters of a message are relevant to the formatted view.
    Object arguments[] = error.getArguments();
    // With no arguments the method returns here, so the superclass cleanup runs only when an
    // arguments array exists.
    if (arguments == null)
      return;
    for (int i=0; i<arguments.length; i++) {
      // Only String arguments are rewritten; each cleaned string is assigned back into the array
      // returned by getArguments.
      if (arguments[i] instanceof String) {
        StringBuilder s = new StringBuilder((String) arguments[i]);
        // Deleting the 11 characters after the slash removes "screen:IBMS" but keeps the segment
        // name; then the part from '_' to the next '/' is removed. Example:
        // "/screen:IBMSF20_2/Value" becomes "/F20/Value".
        int begin = s.indexOf("/screen:IBMS");
        while (begin != -1) {
          // Since the segment name in the /screen:IBMSxxx literal may have been corrupted, we
          //  cannot calculate the end of the literal. We can either look for the '_' or a '/'.
          s.delete(begin+1, begin+12);
          int end = s.indexOf("_", begin+1);
          if (end != -1) {
            int secondEnd = s.indexOf("/", end+1);
            if (secondEnd == -1)       // The root element
              s.delete(end, s.length());
            else
              s.delete(end, secondEnd);
          }
          begin = s.indexOf("/screen:IBMS");
        }
        // IBMS segments are handled first because this broader pattern would otherwise remove them
        // whole; any remaining "/screen:IBM" segment is removed up to the next '/' or the end.
        begin = s.indexOf("/screen:IBM");
        while (begin != -1) {
          int end = s.indexOf("/", begin+1);
          if (end == -1)       // The root element
            s.delete(begin, s.length());
          else
            s.delete(begin, end);
          begin = s.indexOf("/screen:IBM");
        }
        // SWIFT screen wrapper segments are removed whole in the same way, leaving their inner
        // element names in place.
        begin = s.indexOf("/screen:SWIFT");
        while (begin != -1) {
          int end = s.indexOf("/", begin+1);
          if (end == -1)       // The root element
            s.delete(begin, s.length());
          else
            s.delete(begin, end);
          begin = s.indexOf("/screen:SWIFT");
        }
        // Text node steps are removed, so a path ends at its element.
        begin = s.indexOf("/#text");
        while (begin != -1) {
          int end = s.indexOf("/", begin+1);
          if (end == -1)       // The root element
            s.delete(begin, s.length());
          else
            s.delete(begin, end);
          begin = s.indexOf("/#text");
        }
        // Only "[1]" indices are removed and other indices stay, so "/a[1]/b[2]" becomes
        // "/a/b[2]"; the search resumes at begin because later text shifts left after each delete.
        begin = s.indexOf("[1]");
        while (begin != -1) {
          s.delete( begin, begin+3);
          begin = s.indexOf("[1]",begin);
        }
        // A segment containing "Nodeless" is removed from its preceding '/' to the next '/', so
        // "/Block2/NodelessChoice1/NodelessSequence1/MessageType" becomes "/Block2/MessageType".
        begin = s.indexOf("Nodeless");
        while (begin != -1) {
          int start = s.lastIndexOf("/", begin);
          int end   = s.indexOf("/", start+1);
          if (end == -1)     // The root element
            s.delete(start, s.length());
          else
            s.delete(start, end);
          begin = s.indexOf("Nodeless");
        }
        arguments[i] = s.toString();
      }
    }
    super.tidyUpErrorArgument(error);
  }

  /**
   * An exact match against a fixed list of namespace URIs; for example
   * "urn:swift:xsd:fin.103.STP.2012" is accepted, while "urn:swift:xsd:fin.574.2012" is rejected
   * because only its IRSLST and W8BENO forms are listed.
   */
  public static boolean validMessageType(String value) {
    if (value.equals("urn:swift:xsd:gpa.009.2012") ||
      value.equals("urn:swift:xsd:gpa.015.2012") ||
      value.equals("urn:swift:xsd:gpa.020.2012") ||
      value.equals("urn:swift:xsd:gpa.021.2012") ||
      value.equals("urn:swift:xsd:gpa.022.2012") ||
      value.equals("urn:swift:xsd:gpa.023.2012") ||
      value.equals("urn:swift:xsd:gpa.031.2012") ||
      value.equals("urn:swift:xsd:gpa.032.2012") ||
      value.equals("urn:swift:xsd:gpa.036.2012") ||
      value.equals("urn:swift:xsd:gpa.037.2012") ||
      value.equals("urn:swift:xsd:gpa.041.2012") ||
      value.equals("urn:swift:xsd:gpa.042.2012") ||
      value.equals("urn:swift:xsd:gpa.043.2012") ||
      value.equals("urn:swift:xsd:gpa.045.2012") ||
      value.equals("urn:swift:xsd:gpa.047.2012") ||
      value.equals("urn:swift:xsd:gpa.049.2012") ||
      value.equals("urn:swift:xsd:gpa.051.2012") ||
      value.equals("urn:swift:xsd:gpa.052.2012") ||
      value.equals("urn:swift:xsd:gpa.056.2012") ||
      value.equals("urn:swift:xsd:gpa.057.2012") ||
      value.equals("urn:swift:xsd:gpa.061.2012") ||
      value.equals("urn:swift:xsd:gpa.062.2012") ||
      value.equals("urn:swift:xsd:gpa.063.2012") ||
      value.equals("urn:swift:xsd:gpa.065.2012") ||
      value.equals("urn:swift:xsd:gpa.067.2012") ||
      value.equals("urn:swift:xsd:gpa.069.2012") ||
      value.equals("urn:swift:xsd:gpa.072.2012") ||
      value.equals("urn:swift:xsd:gpa.074.2012") ||
      value.equals("urn:swift:xsd:gpa.077.2012") ||
      value.equals("urn:swift:xsd:gpa.081.2012") ||
      value.equals("urn:swift:xsd:gpa.090.2012") ||
      value.equals("urn:swift:xsd:gpa.092.2012") ||
      value.equals("urn:swift:xsd:gpa.094.2012") ||
      value.equals("urn:swift:xsd:fin.008.2012") ||
      value.equals("urn:swift:xsd:fin.010.2012") ||
      value.equals("urn:swift:xsd:fin.011.2012") ||
      value.equals("urn:swift:xsd:fin.012.2012") ||
      value.equals("urn:swift:xsd:fin.015.2012") ||
      value.equals("urn:swift:xsd:fin.019.2012") ||
      value.equals("urn:swift:xsd:fin.020.2012") ||
      value.equals("urn:swift:xsd:fin.021.2012") ||
      value.equals("urn:swift:xsd:fin.022.2012") ||
      value.equals("urn:swift:xsd:fin.023.2012") ||
      value.equals("urn:swift:xsd:fin.024.2012") ||
      value.equals("urn:swift:xsd:fin.025.2012") ||
      value.equals("urn:swift:xsd:fin.026.2012") ||
      value.equals("urn:swift:xsd:fin.027.2012") ||
      value.equals("urn:swift:xsd:fin.028.2012") ||
      value.equals("urn:swift:xsd:fin.029.2012") ||
      value.equals("urn:swift:xsd:fin.031.2012") ||
      value.equals("urn:swift:xsd:fin.032.2012") ||
      value.equals("urn:swift:xsd:fin.035.2012") ||
      value.equals("urn:swift:xsd:fin.037.2012") ||
      value.equals("urn:swift:xsd:fin.041.2012") ||
      value.equals("urn:swift:xsd:fin.044.2012") ||
      value.equals("urn:swift:xsd:fin.045.2012") ||
      value.equals("urn:swift:xsd:fin.046.2012") ||
      value.equals("urn:swift:xsd:fin.048.2012") ||
      value.equals("urn:swift:xsd:fin.049.2012") ||
      value.equals("urn:swift:xsd:fin.051.2012") ||
      value.equals("urn:swift:xsd:fin.052.2012") ||
      value.equals("urn:swift:xsd:fin.055.2012") ||
      value.equals("urn:swift:xsd:fin.057.2012") ||
      value.equals("urn:swift:xsd:fin.061.2012") ||
      value.equals("urn:swift:xsd:fin.064.2012") ||
      value.equals("urn:swift:xsd:fin.065.2012") ||
      value.equals("urn:swift:xsd:fin.066.2012") ||
      value.equals("urn:swift:xsd:fin.068.2012") ||
      value.equals("urn:swift:xsd:fin.069.2012") ||
      value.equals("urn:swift:xsd:fin.070.2012") ||
      value.equals("urn:swift:xsd:fin.071.2012") ||
      value.equals("urn:swift:xsd:fin.073.2012") ||
      value.equals("urn:swift:xsd:fin.074.2012") ||
      value.equals("urn:swift:xsd:fin.081.2012") ||
      value.equals("urn:swift:xsd:fin.082.2012") ||
      value.equals("urn:swift:xsd:fin.083.2012") ||
      value.equals("urn:swift:xsd:fin.090.2012") ||
      value.equals("urn:swift:xsd:fin.092.2012") ||
      value.equals("urn:swift:xsd:fin.094.2012") ||
      value.equals("urn:swift:xsd:fin.096.2012") ||
      value.equals("urn:swift:xsd:fin.097.2012") ||
      value.equals("urn:swift:xsd:fin.101.2012") ||
      value.equals("urn:swift:xsd:fin.102.2012") ||
      value.equals("urn:swift:xsd:fin.102.STP.2012") ||
      value.equals("urn:swift:xsd:fin.103.2012") ||
      value.equals("urn:swift:xsd:fin.103.STP.2012") ||
      value.equals("urn:swift:xsd:fin.103.REMIT.2012") ||
      value.equals("urn:swift:xsd:fin.104.2012") ||
      value.equals("urn:swift:xsd:fin.105.2012") ||
      value.equals("urn:swift:xsd:fin.107.2012") ||
      value.equals("urn:swift:xsd:fin.110.2012") ||
      value.equals("urn:swift:xsd:fin.111.2012") ||
      value.equals("urn:swift:xsd:fin.112.2012") ||
      value.equals("urn:swift:xsd:fin.190.2012") ||
      value.equals("urn:swift:xsd:fin.191.2012") ||
      value.equals("urn:swift:xsd:fin.192.2012") ||
      value.equals("urn:swift:xsd:fin.195.2012") ||
      value.equals("urn:swift:xsd:fin.196.2012") ||
      value.equals("urn:swift:xsd:fin.198.2012") ||
      value.equals("urn:swift:xsd:fin.199.2012") ||
      value.equals("urn:swift:xsd:fin.200.2012") ||
      value.equals("urn:swift:xsd:fin.201.2012") ||
      value.equals("urn:swift:xsd:fin.202.2012") ||
      value.equals("urn:swift:xsd:fin.202.COV.2012") ||
      value.equals("urn:swift:xsd:fin.203.2012") ||
      value.equals("urn:swift:xsd:fin.204.2012") ||
      value.equals("urn:swift:xsd:fin.205.2012") ||
      value.equals("urn:swift:xsd:fin.205.COV.2012") ||
      value.equals("urn:swift:xsd:fin.207.2012") ||
      value.equals("urn:swift:xsd:fin.210.2012") ||
      value.equals("urn:swift:xsd:fin.256.2012") ||
      value.equals("urn:swift:xsd:fin.290.2012") ||
      value.equals("urn:swift:xsd:fin.291.2012") ||
      value.equals("urn:swift:xsd:fin.292.2012") ||
      value.equals("urn:swift:xsd:fin.295.2012") ||
      value.equals("urn:swift:xsd:fin.296.2012") ||
      value.equals("urn:swift:xsd:fin.298.2012") ||
      value.equals("urn:swift:xsd:fin.299.2012") ||
      value.equals("urn:swift:xsd:fin.300.2012") ||
      value.equals("urn:swift:xsd:fin.303.2012") ||
      value.equals("urn:swift:xsd:fin.304.2012") ||
      value.equals("urn:swift:xsd:fin.305.2012") ||
      value.equals("urn:swift:xsd:fin.306.2012") ||
      value.equals("urn:swift:xsd:fin.307.2012") ||
      value.equals("urn:swift:xsd:fin.320.2012") ||
      value.equals("urn:swift:xsd:fin.321.2012") ||
      value.equals("urn:swift:xsd:fin.330.2012") ||
      value.equals("urn:swift:xsd:fin.340.2012") ||
      value.equals("urn:swift:xsd:fin.341.2012") ||
      value.equals("urn:swift:xsd:fin.350.2012") ||
      value.equals("urn:swift:xsd:fin.360.2012") ||
      value.equals("urn:swift:xsd:fin.361.2012") ||
      value.equals("urn:swift:xsd:fin.362.2012") ||
      value.equals("urn:swift:xsd:fin.364.2012") ||
      value.equals("urn:swift:xsd:fin.365.2012") ||
      value.equals("urn:swift:xsd:fin.370.2012") ||
      value.equals("urn:swift:xsd:fin.380.2012") ||
      value.equals("urn:swift:xsd:fin.381.2012") ||
      value.equals("urn:swift:xsd:fin.390.2012") ||
      value.equals("urn:swift:xsd:fin.391.2012") ||
      value.equals("urn:swift:xsd:fin.392.2012") ||
      value.equals("urn:swift:xsd:fin.395.2012") ||
      value.equals("urn:swift:xsd:fin.396.2012") ||
      value.equals("urn:swift:xsd:fin.398.2012") ||
      value.equals("urn:swift:xsd:fin.399.2012") ||
      value.equals("urn:swift:xsd:fin.400.2012") ||
      value.equals("urn:swift:xsd:fin.410.2012") ||
      value.equals("urn:swift:xsd:fin.412.2012") ||
      value.equals("urn:swift:xsd:fin.416.2012") ||
      value.equals("urn:swift:xsd:fin.420.2012") ||
      value.equals("urn:swift:xsd:fin.422.2012") ||
      value.equals("urn:swift:xsd:fin.430.2012") ||
      value.equals("urn:swift:xsd:fin.450.2012") ||
      value.equals("urn:swift:xsd:fin.455.2012") ||
      value.equals("urn:swift:xsd:fin.456.2012") ||
      value.equals("urn:swift:xsd:fin.490.2012") ||
      value.equals("urn:swift:xsd:fin.491.2012") ||
      value.equals("urn:swift:xsd:fin.492.2012") ||
      value.equals("urn:swift:xsd:fin.495.2012") ||
      value.equals("urn:swift:xsd:fin.496.2012") ||
      value.equals("urn:swift:xsd:fin.498.2012") ||
      value.equals("urn:swift:xsd:fin.499.2012") ||
      value.equals("urn:swift:xsd:fin.500.2012") ||
      value.equals("urn:swift:xsd:fin.501.2012") ||
      value.equals("urn:swift:xsd:fin.502.2012") ||
      value.equals("urn:swift:xsd:fin.503.2012") ||
      value.equals("urn:swift:xsd:fin.504.2012") ||
      value.equals("urn:swift:xsd:fin.505.2012") ||
      value.equals("urn:swift:xsd:fin.506.2012") ||
      value.equals("urn:swift:xsd:fin.507.2012") ||
      value.equals("urn:swift:xsd:fin.508.2012") ||
      value.equals("urn:swift:xsd:fin.509.2012") ||
      value.equals("urn:swift:xsd:fin.510.2012") ||
      value.equals("urn:swift:xsd:fin.513.2012") ||
      value.equals("urn:swift:xsd:fin.514.2012") ||
      value.equals("urn:swift:xsd:fin.515.2012") ||
      value.equals("urn:swift:xsd:fin.516.2012") ||
      value.equals("urn:swift:xsd:fin.517.2012") ||
      value.equals("urn:swift:xsd:fin.518.2012") ||
      value.equals("urn:swift:xsd:fin.519.2012") ||
      value.equals("urn:swift:xsd:fin.524.2012") ||
      value.equals("urn:swift:xsd:fin.526.2012") ||
      value.equals("urn:swift:xsd:fin.527.2012") ||
      value.equals("urn:swift:xsd:fin.530.2012") ||
      value.equals("urn:swift:xsd:fin.535.2012") ||
      value.equals("urn:swift:xsd:fin.536.2012") ||
      value.equals("urn:swift:xsd:fin.537.2012") ||
      value.equals("urn:swift:xsd:fin.538.2012") ||
      value.equals("urn:swift:xsd:fin.540.2012") ||
      value.equals("urn:swift:xsd:fin.541.2012") ||
      value.equals("urn:swift:xsd:fin.542.2012") ||
      value.equals("urn:swift:xsd:fin.543.2012") ||
      value.equals("urn:swift:xsd:fin.544.2012") ||
      value.equals("urn:swift:xsd:fin.545.2012") ||
      value.equals("urn:swift:xsd:fin.546.2012") ||
      value.equals("urn:swift:xsd:fin.547.2012") ||
      value.equals("urn:swift:xsd:fin.548.2012") ||
      value.equals("urn:swift:xsd:fin.549.2012") ||
      value.equals("urn:swift:xsd:fin.558.2012") ||
      value.equals("urn:swift:xsd:fin.559.2012") ||
      value.equals("urn:swift:xsd:fin.564.2012") ||
      value.equals("urn:swift:xsd:fin.565.2012") ||
      value.equals("urn:swift:xsd:fin.566.2012") ||
      value.equals("urn:swift:xsd:fin.567.2012") ||
      value.equals("urn:swift:xsd:fin.568.2012") ||
      value.equals("urn:swift:xsd:fin.569.2012") ||
      value.equals("urn:swift:xsd:fin.574.IRSLST.2012") ||
      value.equals("urn:swift:xsd:fin.574.W8BENO.2012") ||
      value.equals("urn:swift:xsd:fin.575.2012") ||
      value.equals("urn:swift:xsd:fin.576.2012") ||
      value.equals("urn:swift:xsd:fin.577.2012") ||
      value.equals("urn:swift:xsd:fin.578.2012") ||
      value.equals("urn:swift:xsd:fin.579.2012") ||
      value.equals("urn:swift:xsd:fin.581.2012") ||
      value.equals("urn:swift:xsd:fin.586.2012") ||
      value.equals("urn:swift:xsd:fin.590.2012") ||
      value.equals("urn:swift:xsd:fin.591.2012") ||
      value.equals("urn:swift:xsd:fin.592.2012") ||
      value.equals("urn:swift:xsd:fin.595.2012") ||
      value.equals("urn:swift:xsd:fin.596.2012") ||
      value.equals("urn:swift:xsd:fin.598.2012") ||
      value.equals("urn:swift:xsd:fin.599.2012") ||
      value.equals("urn:swift:xsd:fin.600.2012") ||
      value.equals("urn:swift:xsd:fin.601.2012") ||
      value.equals("urn:swift:xsd:fin.604.2012") ||
      value.equals("urn:swift:xsd:fin.605.2012") ||
      value.equals("urn:swift:xsd:fin.606.2012") ||
      value.equals("urn:swift:xsd:fin.607.2012") ||
      value.equals("urn:swift:xsd:fin.608.2012") ||
      value.equals("urn:swift:xsd:fin.609.2012") ||
      value.equals("urn:swift:xsd:fin.620.2012") ||
      value.equals("urn:swift:xsd:fin.643.2012") ||
      value.equals("urn:swift:xsd:fin.644.2012") ||
      value.equals("urn:swift:xsd:fin.646.2012") ||
      value.equals("urn:swift:xsd:fin.649.2012") ||
      value.equals("urn:swift:xsd:fin.670.2012") ||
      value.equals("urn:swift:xsd:fin.671.2012") ||
      value.equals("urn:swift:xsd:fin.690.2012") ||
      value.equals("urn:swift:xsd:fin.691.2012") ||
      value.equals("urn:swift:xsd:fin.692.2012") ||
      value.equals("urn:swift:xsd:fin.695.2012") ||
      value.equals("urn:swift:xsd:fin.696.2012") ||
      value.equals("urn:swift:xsd:fin.698.2012") ||
      value.equals("urn:swift:xsd:fin.699.2012") ||
      value.equals("urn:swift:xsd:fin.700.2012") ||
      value.equals("urn:swift:xsd:fin.701.2012") ||
      value.equals("urn:swift:xsd:fin.705.2012") ||
      value.equals("urn:swift:xsd:fin.707.2012") ||
      value.equals("urn:swift:xsd:fin.710.2012") ||
      value.equals("urn:swift:xsd:fin.711.2012") ||
      value.equals("urn:swift:xsd:fin.720.2012") ||
      value.equals("urn:swift:xsd:fin.721.2012") ||
      value.equals("urn:swift:xsd:fin.730.2012") ||
      value.equals("urn:swift:xsd:fin.732.2012") ||
      value.equals("urn:swift:xsd:fin.734.2012") ||
      value.equals("urn:swift:xsd:fin.740.2012") ||
      value.equals("urn:swift:xsd:fin.742.2012") ||
      value.equals("urn:swift:xsd:fin.747.2012") ||
      value.equals("urn:swift:xsd:fin.750.2012") ||
      value.equals("urn:swift:xsd:fin.752.2012") ||
      value.equals("urn:swift:xsd:fin.754.2012") ||
      value.equals("urn:swift:xsd:fin.756.2012") ||
      value.equals("urn:swift:xsd:fin.760.2012") ||
      value.equals("urn:swift:xsd:fin.767.2012") ||
      value.equals("urn:swift:xsd:fin.768.2012") ||
      value.equals("urn:swift:xsd:fin.769.2012") ||
      value.equals("urn:swift:xsd:fin.790.2012") ||
      value.equals("urn:swift:xsd:fin.791.2012") ||
      value.equals("urn:swift:xsd:fin.792.2012") ||
      value.equals("urn:swift:xsd:fin.795.2012") ||
      value.equals("urn:swift:xsd:fin.796.2012") ||
      value.equals("urn:swift:xsd:fin.798.2012") ||
      value.equals("urn:swift:xsd:fin.799.2012") ||
      value.equals("urn:swift:xsd:fin.800.2012") ||
      value.equals("urn:swift:xsd:fin.801.2012") ||
      value.equals("urn:swift:xsd:fin.802.2012") ||
      value.equals("urn:swift:xsd:fin.824.2012") ||
      value.equals("urn:swift:xsd:fin.890.2012") ||
      value.equals("urn:swift:xsd:fin.891.2012") ||
      value.equals("urn:swift:xsd:fin.892.2012") ||
      value.equals("urn:swift:xsd:fin.895.2012") ||
      value.equals("urn:swift:xsd:fin.896.2012") ||
      value.equals("urn:swift:xsd:fin.898.2012") ||
      value.equals("urn:swift:xsd:fin.899.2012") ||
      value.equals("urn:swift:xsd:fin.900.2012") ||
      value.equals("urn:swift:xsd:fin.910.2012") ||
      value.equals("urn:swift:xsd:fin.920.2012") ||
      value.equals("urn:swift:xsd:fin.935.2012") ||
      value.equals("urn:swift:xsd:fin.940.2012") ||
      value.equals("urn:swift:xsd:fin.941.2012") ||
      value.equals("urn:swift:xsd:fin.942.2012") ||
      value.equals("urn:swift:xsd:fin.950.2012") ||
      value.equals("urn:swift:xsd:fin.970.2012") ||
      value.equals("urn:swift:xsd:fin.971.2012") ||
      value.equals("urn:swift:xsd:fin.972.2012") ||
      value.equals("urn:swift:xsd:fin.973.2012") ||
      value.equals("urn:swift:xsd:fin.985.2012") ||
      value.equals("urn:swift:xsd:fin.986.2012") ||
      value.equals("urn:swift:xsd:fin.990.2012") ||
      value.equals("urn:swift:xsd:fin.991.2012") ||
      value.equals("urn:swift:xsd:fin.992.2012") ||
      value.equals("urn:swift:xsd:fin.995.2012") ||
      value.equals("urn:swift:xsd:fin.996.2012") ||
      value.equals("urn:swift:xsd:fin.998.2012") ||
      value.equals("urn:swift:xsd:fin.999.2012")) {
      return true;
    } else {
      return false;
    }
  }
}
