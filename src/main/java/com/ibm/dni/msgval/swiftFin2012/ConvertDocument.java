/*
 * Converts message XML between a plain model form and a "screen" form in the
 * urn:ibm:xsd:screen.2012 namespace, where compound field values are split into named parts.
 * convertFromXMLToModel works in place on one model element: for selected fields it swaps the
 * children for a screen:IBM element built by createIBMScreenNode, or for a screen:SWIFT copy when
 * the value cannot be split. convertFromModelToXML reverses this through
 * conversionFromIBMChildNodes, which joins the parts back into one text value using the same fixed
 * widths. NOTAG blocks, Block5 trailers and embedded messages (Seq3 in "021" namespaces,
 * FINCOPYMSG in "096" ones) are handled by exporting or importing SWIFTFIN text through separate
 * MessageEditingAndValidationApi instances and copying the resulting DOM across. Namespaces found
 * along the way are added to the outer api and to userExits.
 */
package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.MessageEditingAndValidationUserExits;
import com.ibm.dni.msgval.ParseException;
import com.ibm.dni.msgval.dom.W3CDom;
import com.ibm.dni.msgval.general.Namespace;
import com.ibm.dni.msgval.general.Namespaces;
import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dni.msgval.msgdefs.Field;
import com.ibm.dni.msgval.parser.xml.XMLParserForW3CDom;
import com.ibm.dnp.nlsutil.LocException;

import java.util.List;
import java.util.logging.Logger;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Each public convert method works on the single node it is given and returns whether it handled
 * that node. The only state that lasts beyond a call is the namespaces added to the outer api and
 * to userExits.
 */
public class ConvertDocument {
	
	/**
	 * Trace initialization.
	 */
	private static final String CLS = ConvertDocument.class.getName();
	/**
	 * Used only for entry and exit tracing in the constructor.
	 */
	private static final Logger LOGGER = Logger.getLogger(CLS);
	/**
	 * Method name that the constructor passes to the logger's entering and exiting calls.
	 */
	private static final String MTHconstructor= "contructor";

	/**
	 * API of the outer message. The NOTAG export at 401 reads its whole SWIFTFIN text, and its
	 * namespace map both feeds embedded exports and receives namespaces found in NOTAG content.
	 */
	private MessageEditingAndValidationApi api = null;
	/**
	 * Receives namespace registrations made while embedded content is copied in
	 * copyImbeddedChildNodes.
	 */
	private UserExits userExits = null;
	/**
	 * Package passed to every new MessageEditingAndValidationApi built here for trailers, embedded
	 * messages and Block5, so those messages use the same definitions as the outer one.
	 */
	private String packageName = null;
	
	/**
	 * Stores the three references without checking them; a null api, userExits or packageName only
	 * fails later, in the path that first uses it.
	 */
	public ConvertDocument(MessageEditingAndValidationApi api, UserExits userExits, String packageName) {
		LOGGER.entering(CLS, MTHconstructor);
		this.api = api;
		this.userExits = userExits;
		this.packageName = packageName;
		LOGGER.exiting(CLS, MTHconstructor);
	}

	/**
	 * Rebuilds plain XML under parent from a screen element. node is the screen element,
	 * nodeLocalName is the screen name of the field it belongs to (for example "IBMF72"), and it
	 * selects the per-field rules at every depth. Fields held as one joined value are handled
	 * first: each of these appends a single text node and returns at once. All others fall through
	 * to the child walk below, which recurses with the same nodeLocalName.
	 */
	private void conversionFromIBMChildNodes (Node node, String nodeLocalName, Node parent, Document doc) throws LocException {
		String nodeName = node.getLocalName();
		String targetNamespace = parent.getNamespaceURI();
		// Priority and BIC (or Number and Of) are joined with a slash only when the second part is
		// not empty. For example Priority "2" and BIC "ABC" give "2/ABC", and Priority "2" with no
		// BIC gives "2". createIBMScreenNode splits this again at the first slash.
		if (nodeName.equals("IBMF128") || nodeName.equals("IBMF129")) {
			String priority;
			String bic;
			if (nodeLocalName.equals("IBMF128")) {
				priority = "Priority";
				bic = "BIC";
			} else {
				priority = "Number";
				bic = "Of";
			}
			priority = UserExits.getText(UserExits.getNamedChildNode(node,priority));
			bic = UserExits.getText(UserExits.getNamedChildNode(node,bic));
			if (bic.length() > 0) bic = "/" + bic;
			priority = priority + bic;
			parent.appendChild(doc.createTextNode(priority));
			return;
		} else if (nodeName.equals("IBMF133") || nodeName.equals("IBMF137")) {
			String bs = UserExits.getText(UserExits.getNamedChildNode(node,"BS"));
			String xxx = UserExits.getText(UserExits.getNamedChildNode(node,"XXX"));
			
			// Right-pads with spaces in the same way pad(xxx, 3) does; a value already three
			// characters or longer is left as it is.
			while (xxx.length() < 3) {
				xxx += " ";
			}
			String bif = UserExits.getText(UserExits.getNamedChildNode(node,"BroadcastIssuedFrom"));
			while (bif.length() < 2) {
				bif += " ";
			}
			String number = UserExits.getText(UserExits.getNamedChildNode(node,"Number"));
			parent.appendChild(doc.createTextNode(bs+xxx+bif+number));
			return;
		} else if (nodeName.equals("IBMF132") || nodeName.equals("IBMF136")) {
			String bs = UserExits.getText(UserExits.getNamedChildNode(node,"BS"));
			String number = UserExits.getText(UserExits.getNamedChildNode(node,"Number"));
			parent.appendChild(doc.createTextNode(bs+number));
			return;
		} else if (nodeName.equals("IBMF142") || nodeName.equals("IBMF143")) {
			String date = UserExits.getText(UserExits.getNamedChildNode(node,"Date"));
			date = pad(date,8);
			String time = UserExits.getText(UserExits.getNamedChildNode(node,"Time"));
			parent.appendChild(doc.createTextNode(date+time));
			return;
		} else if (nodeName.equals("IBMF172")) {
			String startDate = UserExits.getText(UserExits.getNamedChildNode(node,"StartDate"));
			startDate = pad(startDate, 4);
			String endDate = UserExits.getText(UserExits.getNamedChildNode(node,"EndDate"));
			parent.appendChild(doc.createTextNode(startDate+endDate));
			return;
		} else if (nodeName.equals("IBMF173")) {
			String day = UserExits.getText(UserExits.getNamedChildNode(node,"Day"));
			day = pad(day, 2);
			String time = UserExits.getText(UserExits.getNamedChildNode(node,"Time"));
			parent.appendChild(doc.createTextNode(day+time));
			return;
		} else if (nodeName.equals("IBMF177")) {
			String date = UserExits.getText(UserExits.getNamedChildNode(node,"Date"));
			date = pad(date, 6);
			String time = UserExits.getText(UserExits.getNamedChildNode(node,"Time"));
			parent.appendChild(doc.createTextNode(date+time));
			return;
		} else if (nodeName.equals("Trailers")) {
			StringBuilder trailers = new StringBuilder();
			trailers.append("{5:");
			Node trailer = node.getFirstChild();
			while (trailer != null) {
				trailers.append('{' + UserExits.getText(trailer)+'}');
				trailer = trailer.getNextSibling();
			}
			trailers.append("}");
			// A separate API instance parses the trailers, so the outer message held in the api
			// field is not touched. Any exception during import is reported as an invalid-trailers
			// LocException.
			MessageEditingAndValidationApi api = new MessageEditingAndValidationApi(packageName);
			try {
				api.importMessage("SWIFTFIN",trailers.toString());
			} catch (Exception e) {
				throw new LocException(SwiftValidationMessages.ERROR_FIN2012_INVALID_TRAILERS_0);
			}
			W3CDom dom = api.getDom();
			Document d = dom.getDocument();
			
			// Copy the parsed trailers into the target
			copyChildNodes(d.getFirstChild(),parent,doc,true);
			return;
		}
		
		// From here on, the field's value is held as child elements, which are walked in order and
		// renamed, rebuilt or recursed into.
		Node child = node.getFirstChild();
		// The first child's text goes into Text1. If more children follow, a Text2 element becomes
		// the parent for all of them. This mirrors createIBMScreenNode, which turns Text1 into a
		// Line and flattens the children of Text2.
		if (nodeName.equals("IBMF77E")) {
			if (child != null) {
				Element t1 = doc.createElementNS(targetNamespace,"Text1");
				t1.appendChild(doc.createTextNode(UserExits.getText(child)));
				parent.appendChild(t1);
				child = child.getNextSibling();
				if (child != null) {
					Element t2 = doc.createElementNS(targetNamespace,"Text2");
					parent.appendChild(t2);
					parent = t2;
				}
			}
		}
		while (child != null) {
			short type = child.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				String childName = child.getLocalName();
				// An IBMS wrapper is dropped. Its name, without "IBMS" and without anything from
				// the first underscore, becomes the field context for its content, which is
				// written straight into the current parent. For example "IBMSF50F_2" continues as
				// "IBMF50F". This undoes the F50 option wrapper built in convertFromXMLToModel.
				if (childName.length() > 4 && childName.substring(0, 4).equals("IBMS")) {
					String append = childName.substring(4, childName.length());
					int offset = append.indexOf('_');
					if (offset != -1) append = append.substring(0,offset);
					conversionFromIBMChildNodes(child,"IBM" + append, parent, doc);
				} else {
					String newName;
					// Screen field elements lose the "IBM" prefix and any "_" suffix, so
					// "IBMF50F_2" becomes "F50F". All other names fall through to the
					// field-specific renames below.
					if (childName.length() > 3 && childName.substring(0, 3).equals("IBM")) {
						String append = childName.substring(3, childName.length());
						int offset = append.indexOf('_');
						if (offset != -1) {
							newName = append.substring(0,offset);
						} else {
							newName = append;
						}
					} else if (nodeLocalName.equals("IBMF72") && childName.equals("Narrative") &&
							   (targetNamespace.indexOf("102.") != -1 || targetNamespace.indexOf("103.") != -1 ||
							    targetNamespace.indexOf("104.") != -1 || targetNamespace.indexOf("107.") != -1 ||
							    targetNamespace.indexOf("200.") != -1 || targetNamespace.indexOf("201.") != -1 ||
							    targetNamespace.indexOf("202.") != -1 || targetNamespace.indexOf("203.") != -1 ||
							    targetNamespace.indexOf("204.") != -1 || targetNamespace.indexOf("205.") != -1 ||
							    targetNamespace.indexOf("206.") != -1 || targetNamespace.indexOf("207.") != -1 ||
							    targetNamespace.indexOf("306.") != -1 || targetNamespace.indexOf("320.") != -1 ||
							    targetNamespace.indexOf("330.") != -1 || targetNamespace.indexOf("340.") != -1 ||
							    targetNamespace.indexOf("341.") != -1 || targetNamespace.indexOf("350.") != -1 ||
							    targetNamespace.indexOf("620.") != -1)) {
						// Under F72, Narrative becomes NarrativeStructuredFormat only when the
						// target namespace contains one of the listed numbers followed by a dot.
						// In any other namespace it keeps its name through the final else.
						newName = "NarrativeStructuredFormat";
					} else if (nodeLocalName.equals("IBMF72") && childName.equals("Line")) {
						// The decision uses whether the rebuilt F72 element already has a child.
						// The first Line becomes Line1, and every later one becomes Line2to6.
						if (parent.getFirstChild() == null) {
							newName = "Line1";
						} else {
							newName = "Line2to6";
						}
					} else if (nodeLocalName.equals("IBMF312") && childName.equals("Line")) {
						// The first Line becomes FirstLine. Later lines are AdditionalLine while
						// another sibling follows, and LastLine when none does. A single Line is
						// FirstLine, because that check is made first.
						if (parent.getFirstChild() == null) {
							newName = "FirstLine";
						} else {
							if (child.getNextSibling() != null) {
								newName = "AdditionalLine";
							} else {
								newName = "LastLine";
							}
						}
					} else {
						newName = childName;
					}
					// Every rebuilt element is created in the parent's namespace and attached
					// before its content is filled in. Some branches below read or change parent
					// based on that order.
					Node newNode = doc.createElementNS(targetNamespace,newName);
					parent.appendChild(newNode);
					
					if ((nodeLocalName.equals("IBMF42A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF50D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF51A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF52A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF53A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF54A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF55A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF56A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF57A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF58A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF82A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF83A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF84A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF85A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF86A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF87A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF88A") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF52B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF53B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF54B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF55B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF56B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF57B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF58B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF82B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF84B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF85B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF86B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF87B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF88B") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF42D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF51D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF52D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF53D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF54D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF55D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF56D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF57D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF58D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF82D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF83D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF84D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF85D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF86D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF87D") && childName.equals("PartyIdentifier")) ||
						(nodeLocalName.equals("IBMF88D") && childName.equals("PartyIdentifier"))) {
						// For these party options, DCMark and AccountNumber are joined, each with
						// a leading slash and only when not empty. For example "C" and "123" give
						// "/C/123", "123" alone gives "/123", and "C" alone gives "/C". If both
						// parts are empty, the element gets empty text. createIBMScreenNode
						// performs the reverse split.
						String dcMark = UserExits.getText(UserExits.getNamedChildNode(child,"DCMark"));
						if (dcMark.length() > 0) dcMark = "/" + dcMark;
						String accountNumber = UserExits.getText(UserExits.getNamedChildNode(child,"AccountNumber"));
						if (accountNumber.length() > 0) accountNumber = "/" + accountNumber;
						newNode.appendChild(doc.createTextNode(dcMark+accountNumber));
					} else if (nodeLocalName.equals("IBMF22") && childName.equals("CommonReference")) {
						// The five parts are padded to widths 4, 2, 4, 4 and 2 and then
						// concatenated. For example BankCode1 "AB" contributes "AB  ", so every
						// later part stays at its fixed offset (4, 6, 10, 14) for the split back
						// in createIBMScreenNode.
						String bankCode1 = UserExits.getText(UserExits.getNamedChildNode(child,"BankCode1"));
						bankCode1 = pad(bankCode1,4);
						String locationCode1 = UserExits.getText(UserExits.getNamedChildNode(child,"LocationCode1"));
						locationCode1 = pad(locationCode1,2);
						String referenceCode = UserExits.getText(UserExits.getNamedChildNode(child,"ReferenceCode"));
						referenceCode = pad(referenceCode,4);
						String bankCode2 = UserExits.getText(UserExits.getNamedChildNode(child,"BankCode2"));
						bankCode2 = pad(bankCode2,4);
						String locationCode2 = UserExits.getText(UserExits.getNamedChildNode(child,"LocationCode2"));
						locationCode2 = pad(locationCode2,2);
						newNode.appendChild(doc.createTextNode(bankCode1+locationCode1+referenceCode+bankCode2+locationCode2));
					} else if (nodeLocalName.equals("IBMF72") && childName.equals("Line")) {
						// Splits a narrative line of the form "/code/text". offset is the index of
						// the second slash, and it is searched for only when the line starts with
						// '/' and has more characters after it.
						String line = UserExits.getText(child);
						if (line.length() > 0) {
							int offset = -1;
							if (line.charAt(0) == '/' && line.length() > 1) {
								offset = line.indexOf('/',1);
							}
							if (offset != -1) {
								// code
								if(offset > 1) {
									// A Code element is written only when at least one character
									// lies between the slashes. A line such as "//MORE" has offset
									// 1, so it produces no Code.
									Node codeNode = doc.createElementNS(targetNamespace, "Code");
									newNode.appendChild(codeNode);
									if (offset > 1)
										codeNode.appendChild(doc.createTextNode(line.substring(1,offset)));
								}
								// Text after the second slash goes into Narrative on Line1, into
								// Narrative2 after a code, and into Narrative1 for a "//" line.
								// For example "/ACC/PAY" on a later line gives Code "ACC" and
								// Narrative2 "PAY", and "//MORE" gives Narrative1 "MORE". A line
								// that ends right after the second slash gets no narrative
								// element.
								if (offset+1 < line.length()) {
									String narrativeName;
									if (newName.equals("Line1")) {
										narrativeName = "Narrative";
									} else if (offset > 1) {
										narrativeName = "Narrative2";
									} else {
										narrativeName = "Narrative1";
									}
									Node narrativeNode = doc.createElementNS(targetNamespace, narrativeName);
									newNode.appendChild(narrativeNode);
									narrativeNode.appendChild(doc.createTextNode(line.substring(offset+1,line.length())));
								}
							} else {
								// A line without the "/code/" pattern is kept whole, as Narrative
								// on Line1 and as Narrative1 on any other line. An empty line
								// produces an empty Line element.
								String narrativeName;
								if (newName.equals("Line1")) {
									narrativeName = "Narrative";
								} else {
									narrativeName = "Narrative1";
								}
								Node narrativeNode = doc.createElementNS(targetNamespace, narrativeName);
								newNode.appendChild(narrativeNode);
								narrativeNode.appendChild(doc.createTextNode(line));
							}
						}
					} else if ((nodeLocalName.equals("IBMF109") && childName.equals("MIR")) ||
							   (nodeLocalName.equals("IBMF280") && childName.equals("MIR")) ||
							   nodeLocalName.equals("IBMF335") && childName.equals("MIR")) {
						// The MIR parts are padded to widths 6, 12, 4 and 6 and concatenated,
						// giving 28 characters. createIBMScreenNode cuts them again at offsets 6,
						// 18 and 22.
						String date = UserExits.getText(UserExits.getNamedChildNode(child,"Date"));
						date = pad(date,6);
						String lt = UserExits.getText(UserExits.getNamedChildNode(child,"LT"));
						lt = pad(lt, 12);
						String sessionNumber = UserExits.getText(UserExits.getNamedChildNode(child,"SessionNumber"));
						sessionNumber = pad(sessionNumber, 4);
						String isn = UserExits.getText(UserExits.getNamedChildNode(child,"ISN"));
						isn = pad(isn, 6);
						newNode.appendChild(doc.createTextNode(date+lt+sessionNumber+isn));
					} else if (nodeLocalName.equals("IBMF280") && childName.equals("ErrorInfo")) {
						// ErrorInfo has no counterpart in the plain form. The element just
						// appended is removed, and ErrorCode and LineTag are added directly under
						// parent, each only when its text is not empty. createIBMScreenNode groups
						// them again.
						String errorCode = UserExits.getText(UserExits.getNamedChildNode(child,"ErrorCode"));
						String lineTag= UserExits.getText(UserExits.getNamedChildNode(child,"LineTag"));
						parent.removeChild(newNode);
						if (errorCode.length() > 0) {
							Node errorCodeNode = doc.createElementNS(targetNamespace, "ErrorCode");
							errorCodeNode.appendChild(doc.createTextNode(errorCode));
							parent.appendChild(errorCodeNode);
						}
						if (lineTag.length() > 0) {
							Node lineTagNode = doc.createElementNS(targetNamespace, "LineTag");
							lineTagNode.appendChild(doc.createTextNode(lineTag));
							parent.appendChild(lineTagNode);
						}
					} else if (nodeLocalName.equals("IBMF281") && childName.equals("MOR")) {
						// The same layout as MIR, with OSN in the last 6-character slot: widths 6,
						// 12, 4 and 6 are concatenated.
						String date = UserExits.getText(UserExits.getNamedChildNode(child,"Date"));
						date = pad(date,6);
						String lt = UserExits.getText(UserExits.getNamedChildNode(child,"LT"));
						lt = pad(lt, 12);
						String sessionNumber = UserExits.getText(UserExits.getNamedChildNode(child,"SessionNumber"));
						sessionNumber = pad(sessionNumber, 4);
						String osn = UserExits.getText(UserExits.getNamedChildNode(child,"OSN"));
						osn = pad(osn, 6);
						newNode.appendChild(doc.createTextNode(date+lt+sessionNumber+osn));
					} else if ((nodeLocalName.equals("IBMF252") && childName.equals("TimeRange")) ||
							   (nodeLocalName.equals("IBMF254") && childName.equals("TimeRange")) ||
							   (nodeLocalName.equals("IBMF255") && childName.equals("TimeRange")) ||
							   (nodeLocalName.equals("IBMF256") && childName.equals("TimeRange")) ||
							   (nodeLocalName.equals("IBMF257") && childName.equals("TimeRange")) ||
							   (nodeLocalName.equals("IBMF258") && childName.equals("TimeRange")) ||
							   (nodeLocalName.equals("IBMF259") && childName.equals("TimeRange")) ||
							   (nodeLocalName.equals("IBMF260") && childName.equals("TimeRange")) ||
							   (nodeLocalName.equals("IBMF263") && childName.equals("TimeRange")) ||
							   (nodeLocalName.equals("IBMF264") && childName.equals("TimeRange"))) {
						// Both times are padded to 4 and concatenated, so that createIBMScreenNode
						// can split the value at offset 4.
						String startTime = UserExits.getText(UserExits.getNamedChildNode(child,"StartTime"));
						startTime = pad(startTime,4);
						String endTime = UserExits.getText(UserExits.getNamedChildNode(child,"EndTime"));
						endTime = pad(endTime,4);
						newNode.appendChild(doc.createTextNode(startTime+endTime));
					} else if (nodeLocalName.equals("IBMF423") && childName.equals("Time")) {
						// A time longer than 6 characters is split. The first six stay in Time,
						// and the rest goes into a HundredthsOfASecond element appended to parent
						// after it. For example "12345678" gives Time "123456" and
						// HundredthsOfASecond "78". createIBMScreenNode joins Time with its next
						// sibling to reverse this.
						String time = UserExits.getText(child);
						String hundredths = "";
						if (time.length() > 6) {
							hundredths = time.substring(6, time.length());
							time = time.substring(0, 6);
						}
						newNode.appendChild(doc.createTextNode(time));
						if (hundredths.length() > 0) {
							Node hundredthsNode = doc.createElementNS(targetNamespace, "HundredthsOfASecond");
							hundredthsNode.appendChild(doc.createTextNode(hundredths));
							parent.appendChild(hundredthsNode);
						}
					} else {
						// Any other element is rebuilt by recursion with the same nodeLocalName,
						// so the field-specific rules above also apply to deeper levels.
						conversionFromIBMChildNodes(child,nodeLocalName,newNode, doc);
					}
				}
			} else if (type == Node.TEXT_NODE) {
				// Text and CDATA are copied into the target document as they are. Other node
				// types, such as comments, are not copied.
				String text = child.getNodeValue();
				Text textNode = doc.createTextNode(text);
				parent.appendChild(textNode);
			} else if (type == Node.CDATA_SECTION_NODE) {
				String data = child.getNodeValue();
				CDATASection cdata = doc.createCDATASection(data);
				parent.appendChild(cdata);
			}
			child = child.getNextSibling();
		}
		return;
	}

	/**
     * Converts IBM screen nodes, tag 79 NOTAG blocks and imbedded FIN messages from the model to XML.
     * Returns true when the node has been handled here.
     */
	public boolean convertFromModelToXML(Node node, Node parent, Document doc) throws LocException {
		// Only element nodes can be handled; for any other node the method returns false.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			String namespace = node.getNamespaceURI();
			String local = node.getLocalName();
			// A screen element replaces its wrapper. The parent is removed from the grandparent,
			// and the rebuilt plain content is appended to the grandparent instead. Trailers
			// returns false, while every other screen field returns true.
			if (namespace.equals("urn:ibm:xsd:screen.2012")) {
				Node grandparent = parent.getParentNode();
				grandparent.removeChild(parent);
				conversionFromIBMChildNodes(node,local,grandparent,doc);
				if (local.equals("Trailers")) {
					return false;
				} else {
					return true;
				}
			} else if (local.equals("NOTAGa") && UserExits.getNamedChildNode(node, "Document") != null) {
				// Exports the whole outer message and copies part of its block 4 text into NOTAG
				// lines. The slice starts at the first field after the ":11" field, or after the
				// field following it when that one is tag 79. It ends before the final "\r\n-}".
				String tagContents = api.exportMessage("SWIFTFIN");
				// Finds ":11" at the start of a line, then the next line that starts with ':'.
				// endOfBlock points at the "\r\n" in front of that field.
				int endOfBlock = tagContents.indexOf("\r\n:",tagContents.indexOf("\r\n:11")+1);
				if (tagContents.substring(endOfBlock+3, endOfBlock+5).equals("79")){
					endOfBlock = tagContents.indexOf("\r\n:",endOfBlock+1);				
				}
				// Adding 2 skips the CRLF, so the text starts at the ':' of the first copied
				// field.
				int startOfTextBlock = endOfBlock + 2;
				int endOfBlock4 = tagContents.lastIndexOf("\r\n-}");
				Node notag = doc.createElementNS(namespace,"NOTAG");
				parent.appendChild(notag);
				
				// For example "\r\n:11S:x\r\n:79:y\r\n:A:1\r\n:B:2\r\n-}" gives tagText
				// ":A:1\r\n:B:2". Splitting on CRLF then yields the lines ":A:1" and ":B:2".
				String tagText = tagContents.substring(startOfTextBlock,endOfBlock4);
				int start;
				int end;
				// Starting end at -2 makes the first start equal to 0. Each pass takes the text up
				// to the next CRLF, or to the end when none is left. An empty tagText still
				// produces one empty Line.
				end = -2;
				while (end != -1) {
					start = end + 2;
					end = tagText.indexOf("\r\n", start);
					int lineEnd = end;
					if (lineEnd == -1) lineEnd = tagText.length();
					Node lineNode = doc.createElementNS(namespace,"Line");
					notag.appendChild(lineNode);
					lineNode.appendChild(doc.createTextNode(tagText.substring(start, lineEnd))); 
				}
				return true;
			} else if ((local.equals("Seq3") && namespace.indexOf("021") != -1) ||
			   (local.equals("FINCOPYMSG") && namespace.indexOf("096") != -1)) {

				// The first child decides the direction. "headera" means the content is already in
				// block-text form, so it is copied unchanged. Any other first child is the
				// embedded message's element, which is turned into text blocks below.
				Node envelopeSequence = node.getFirstChild();
				String envelopeSequenceContents = envelopeSequence.getLocalName();
				if (envelopeSequenceContents.equals("headera")) {
					copyChildNodes(node, parent, doc,false);
				} else {
					// Extract the imbedded contents
					try { 
						Node finMessage = UserExits.getNamedChildNode(UserExits.getNamedChildNode(envelopeSequence,"Block4"),"Document");
						// Characters 18 to 21 of the namespace give the message number. For
						// example "urn:swift:xsd:fin.102.STP.2012" yields "102", so originalPrefix
						// is "FIN102", or "GPA102" for a GpaMessage.
						String subNamespace = finMessage.getNamespaceURI();
						String prefix = "FIN";
						if (envelopeSequenceContents.equals("GpaMessage")) {
							prefix = "GPA";
						}
						String originalPrefix = prefix + subNamespace.substring(18, 21);
						String prefixAndMessageType = originalPrefix;
						// These variant namespaces select a type name with a one-letter suffix.
						// Any other namespace keeps originalPrefix as its type name.
						if (subNamespace.equals("urn:swift:xsd:fin.102.STP.2012")) {
							prefixAndMessageType = "FIN102S";
						} else if (subNamespace.equals("urn:swift:xsd:fin.103.REMIT.2012")) {
							prefixAndMessageType = "FIN103R";
						} else if (subNamespace.equals("urn:swift:xsd:fin.103.STP.2012")) {
							prefixAndMessageType = "FIN103S";
						} else if (subNamespace.equals("urn:swift:xsd:fin.202.COV.2012")) {
							prefixAndMessageType = "FIN202C";
						} else if (subNamespace.equals("urn:swift:xsd:fin.205.COV.2012")) {
							prefixAndMessageType = "FIN205C";
						} else if (subNamespace.equals("urn:swift:xsd:fin.574.IRSLST.2012")) {
							prefixAndMessageType = "FIN574I";
						} else if (subNamespace.equals("urn:swift:xsd:fin.574.W8BENO.2012")) {
							prefixAndMessageType = "FIN574W";
						}
						// A fresh message of the embedded type is created only to supply
						// definitions. Its DOM is then emptied and replaced with this node's
						// children, so the export reflects the embedded content.
						MessageEditingAndValidationApi api = new MessageEditingAndValidationApi(packageName);
						api.newMessage(envelopeSequenceContents, prefixAndMessageType, originalPrefix);
						api.saveObject("ComIbmDni:editorView", "FormattedView");
						W3CDom fmdom = api.getDom();
						Document fmdoc = fmdom.getDocument();
						deleteChildNodes(fmdoc);
						copyChildNodes(node, fmdoc,fmdoc,false);
						// Namespaces of the outer message whose prefix contains "imb", other than
						// the embedded message's own namespace, are added to the new API, so that
						// the export can resolve the elements copied in.
						List<Namespace> nsList = this.api.getNamespaces().getNamespaces();
						for (int i=0; i<nsList.size(); i++) {
							Namespace ns = nsList.get(i);
							String nsPrefix = ns.getPrefix();
							if (nsPrefix.indexOf("imb") != -1 && !ns.getNamespace().equals(subNamespace)) {
								api.getNamespaces().addNamespace(ns);
							}
						}
						String imbeddedSWIFT = api.exportMessage("SWIFTFIN");
						// This assumes the text starts with "{1:". block1 is everything between
						// index 3 and the brace just before "{2:", and block2 runs up to the next
						// '}'. For example "{1:AAA}{2:BBB}..." gives "AAA" and "BBB".
						int beginBlock2 = imbeddedSWIFT.indexOf("{2:");
						int endBlock2 = imbeddedSWIFT.indexOf('}', beginBlock2);
						String block1 = imbeddedSWIFT.substring(3,beginBlock2-1);
						String block2 = imbeddedSWIFT.substring(beginBlock2+3,endBlock2);
						String block3 = null;
						String block4 = null;
						String block5 = null;
						String block421 = null;
						int startOfBlock4Or421 = endBlock2+1;
						// When block 3 follows, it ends at the first "}}" in the text, keeping one
						// closing brace of its inner tag. For example "{3:{T:1}}" gives "{T:1}".
						// endBlock2 is then reused as the end of block 3.
						if (imbeddedSWIFT.substring(startOfBlock4Or421, endBlock2+4).equals("{3:")) {
							endBlock2 = imbeddedSWIFT.indexOf("}}")+1;
							block3 = imbeddedSWIFT.substring(startOfBlock4Or421+3, endBlock2);
							startOfBlock4Or421 = endBlock2+1;
						}
						int endBlock4 = 0;
						// For "{421:" the block ends after the next "}}". If no "}}" is found,
						// indexOf returns -1 and the +1 makes it 0, which the next line catches.
						if (imbeddedSWIFT.substring(startOfBlock4Or421, startOfBlock4Or421+5).equals("{421:")) {
							endBlock4 = imbeddedSWIFT.indexOf("}}",startOfBlock4Or421)+1;
							if (endBlock4 == 0) endBlock4 = imbeddedSWIFT.length(); 	// No closing braces: take the rest of the message.
							block421 = imbeddedSWIFT.substring(startOfBlock4Or421+5,endBlock4);
						} else if (imbeddedSWIFT.substring(startOfBlock4Or421, startOfBlock4Or421+5).equals("{4:\r\n")) {
							// The end is the index of "\r\n-}" plus 3, which is the closing brace.
							// The kept text begins with the CRLF after "{4:" and ends with
							// "\r\n-". For example "{4:\r\n:A:1\r\n-}" gives "\r\n:A:1\r\n-".
							endBlock4 = imbeddedSWIFT.indexOf("\r\n-}",startOfBlock4Or421)+3;
							block4 = imbeddedSWIFT.substring(startOfBlock4Or421+3,endBlock4);
						} else {
							// Any other block 4 is taken up to its first "}}", keeping the inner
							// closing brace, in the same way as block 3.
							endBlock4 = imbeddedSWIFT.indexOf("}}",startOfBlock4Or421)+1;
							block4 = imbeddedSWIFT.substring(startOfBlock4Or421+3, endBlock4);
						}
						if (endBlock4+1 < imbeddedSWIFT.length()) {
							// Whatever follows block 4's closing brace is treated as block 5. The
							// "{5:" and the final '}' are dropped, so "{5:{T:1}}" gives "{T:1}".
							block5 = imbeddedSWIFT.substring(endBlock4+1+3, imbeddedSWIFT.length()-1);
						}
						Node tempParent;
						String targetNamespace = node.getNamespaceURI();
						// For "021" namespaces the blocks are placed in the nested headera,
						// Choice3 and trailersa layout. For "096" they are placed flat under
						// parent. These layouts match what convertFromXMLToModel reads back.
						if (namespace.indexOf("021") != -1) {
							Node headerA = doc.createElementNS(targetNamespace,"headera");
							parent.appendChild(headerA);
							tempParent = doc.createElementNS(targetNamespace,"HEADERS");
							headerA.appendChild(tempParent);
							Node block1Node = doc.createElementNS(targetNamespace,"Block1");
							tempParent.appendChild(block1Node);
							block1Node.appendChild(doc.createTextNode(block1));
							Node block2Node = doc.createElementNS(targetNamespace,"Block2");
							tempParent.appendChild(block2Node);
							block2Node.appendChild(doc.createTextNode(block2));
							if (block3 != null) {
								Node block3Node = doc.createElementNS(targetNamespace,"Block3");
								tempParent.appendChild(block3Node);
								block3Node.appendChild(doc.createTextNode(block3));
							}
							Node choice = doc.createElementNS(targetNamespace,"Choice3");
							parent.appendChild(choice);
							if (block421 != null) {
								tempParent = doc.createElementNS(targetNamespace,"F421a");
								choice.appendChild(tempParent);
								Node block421Node = doc.createElementNS(targetNamespace,"F421");
								tempParent.appendChild(block421Node);
								block421Node.appendChild(doc.createTextNode(block421));
							} else {
								Node texta = doc.createElementNS(targetNamespace,"texta");
								choice.appendChild(texta);
								tempParent = doc.createElementNS(targetNamespace,"TEXT");
								texta.appendChild(tempParent);
								Node block4Node = doc.createElementNS(targetNamespace,"Block4");
								tempParent.appendChild(block4Node);
								block4Node.appendChild(doc.createTextNode(block4));
							}
							if (block5 != null) {
								Node trailersa = doc.createElementNS(targetNamespace,"trailersa");
								parent.appendChild(trailersa);
								tempParent = doc.createElementNS(targetNamespace,"TRAILERS");
								trailersa.appendChild(tempParent);
								Node block5Node = doc.createElementNS(targetNamespace,"Block5");
								tempParent.appendChild(block5Node);
								block5Node.appendChild(doc.createTextNode(block5));
							}
						} else {
							Node block1Node = doc.createElementNS(targetNamespace,"Block1");
							parent.appendChild(block1Node);
							block1Node.appendChild(doc.createTextNode(block1));
							Node block2Node = doc.createElementNS(targetNamespace,"Block2");
							parent.appendChild(block2Node);
							block2Node.appendChild(doc.createTextNode(block2));
							if (block3 != null) {
								Node block3Node = doc.createElementNS(targetNamespace,"Block3");
								parent.appendChild(block3Node);
								block3Node.appendChild(doc.createTextNode(block3));
							}
							if (block4 != null) {
								Node block4Node = doc.createElementNS(targetNamespace,"Block4");
								parent.appendChild(block4Node);
								block4Node.appendChild(doc.createTextNode(block4));
							}
							if (block5 != null) {
								Node block5Node = doc.createElementNS(targetNamespace,"Block5");
								parent.appendChild(block5Node);
								block5Node.appendChild(doc.createTextNode(block5));
							}
						}
					} catch (Exception e) {
						// Any failure, including index errors from text that is not shaped as
						// expected, becomes a ParseException carrying the original message.
						Object[] parms = {"Mapping of imbedded message failed : " + e.getMessage()};
						throw new ParseException(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, parms, 0);					
					}
				}
				return true;
			}
		}
		return false;
	}
	
	public boolean convertFromXMLToModel(Node node) throws LocException {
		// All new elements are created in the node's own document, so they can be attached in
		// place.
		Document targetDoc = node.getOwnerDocument();
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			String namespace = node.getNamespaceURI();
			String local = node.getLocalName();
			// Rebuilds NOTAG content as structured fields. The message type is read from the
			// MTNumber of the sibling F11a choice (F11S, or else F11R), and the rules for that
			// type are loaded on the outer api before the text is parsed.
			if (local.equals("NOTAGa")) {
				boolean childrenDeleted = false;
				try {
					// get <F11S> or <F11R>
					Node f11a = UserExits.getNamedChildNode(node.getParentNode(), "F11a");
					Node f11 = null;
					if (f11a != null) {
						f11 = UserExits.getNamedChildNode(f11a, "F11S");
					}
					if (f11 == null) { 
						f11 = UserExits.getNamedChildNode(f11a, "F11R");
					}
					// get <MTNumber> text block
					String mtNumber = UserExits.getText(UserExits.getNamedChildNode(f11, "MTNumber"));
					String rulesPackage = "com/ibm/dni/msgval/swiftFin2012/rules";
					String rulesClass = rulesPackage + "/fin." + mtNumber + ".2012";
					// Load the rules for this message type
					this.api.getObject(rulesClass);
					
					// Now create a message which can be used to populate tag 79
					// Write F01 block
					StringBuilder contents = new StringBuilder();
					// Blocks 1 and 2 are fixed strings; only the message type in block 2 changes,
					// so that the import picks the definition for mtNumber.
					contents.append("{1:F01" + "XXXXXXXXXXXX0000000000" + "}");
					contents.append("{2:I" + mtNumber + "XXXXXXXXXXXXN" + "}");
					// Open Block 4
					contents.append("{4:\r\n");
					Node notag = UserExits.getNamedChildNode(node, "NOTAG");
					// Every element sibling from the first Line onward becomes one line ending in
					// CRLF. For example the lines ":A:1" and ":B:2" give
					// "{4:\r\n:A:1\r\n:B:2\r\n-}".
					for (Node child = UserExits.getNamedChildNode(notag, "Line"); child != null; child = child.getNextSibling()) {
						if (child.getNodeType() == Node.ELEMENT_NODE) {
							contents.append(UserExits.getText(child) + "\r\n");
						}
					}
					contents.append("-}");

					// This instance uses the rules package rather than packageName, so that the
					// rules loaded above apply.
					MessageEditingAndValidationApi api = new MessageEditingAndValidationApi(rulesPackage);
					api.saveObject("ComIbmDni:editorView", "FormattedView");
					api.importMessage("SWIFTFIN", contents.toString());
					W3CDom dom = api.getDom();
					Document doc = dom.getDocument();
					Node root = UserExits.getNamedChildNode(doc, "FinMessage");
					Node block4 = UserExits.getNamedChildNode(root, "Block4");
					
					// Children are removed only after the rebuilt message imported without error.
					// A failure before this point leaves the NOTAG content as it was and returns
					// true. A failure after it is thrown, since the node is then emptied.
					deleteChildNodes(node);
					childrenDeleted = true;

					// The parsed block 4 fields become the new children of NOTAGa. importFlag is
					// false, so qualified names are kept except in "mt" namespaces.
					copyImbeddedChildNodes(block4, node, targetDoc, false, api.getNamespaces());
					List<Namespace> nsList = api.getNamespaces().getNamespaces();
					for (int i=0; i<nsList.size(); i++) {
						Namespace ns = nsList.get(i);
						String namespaceUri = ns.getNamespace();
						String prefix = ns.getPrefix();
						// An "mt" prefix is renamed to "imb" plus the three characters that start
						// eight characters after "xsd:". For example "urn:swift:xsd:fin.103.2012"
						// gives "imb103". The mtmsg and screen prefixes are not added.
						if (prefix.equals("mt")) {
							int namespaceStart = namespaceUri.indexOf("xsd:");
							prefix = "imb" + namespaceUri.substring(namespaceStart+8, namespaceStart+11);
						}
						if (!prefix.equals("mtmsg") && !prefix.equals("screen")) {
							try {
								// Any exception from addNamespace is ignored, so one rejected
								// namespace does not stop the rest from being added.
								this.api.getNamespaces().addNamespace(new Namespace(namespaceUri,prefix, "", false));
							} catch (Exception e) {}
						}
					}
				} catch (Exception e) {
					if (childrenDeleted) {
						Object[] parms = {"Conversion of NOTAG block failed : " + e.getMessage()};
						throw new ParseException(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, parms, 0);
					}
				}
				return true;
			} else if (local.equals("Block5")) {
				// Only structured trailers are converted, detected by a first child that is not
				// text. A Block5 that holds plain text is left unchanged, and the method still
				// returns true.
				Node child = node.getFirstChild();
				if (child != null && child.getNodeType() != Node.TEXT_NODE) {
					MessageEditingAndValidationApi api = new MessageEditingAndValidationApi(this.packageName);
					api.newMessage("Block5", "", "");
					W3CDom dom = api.getDom();
					Document d = dom.getDocument();
					Node block5Root = d.getFirstChild();
					// The trailer elements are copied into a new Block5 message and parsed into
					// its model, using the definition path built from its root field. The export
					// then gives "{5:{..}{..}}" text.
					copyChildNodes(node,block5Root,d,false);
					XMLParserForW3CDom parser = new XMLParserForW3CDom(api,
							MessageEditingAndValidationUserExits.getUserExits(api, packageName), true);
					Field f = api.getDefinition();
					String path = "/" + f.buildReference(api, 1);
					parser.convertFromXMLToModel(block5Root, f, path);
					String result = api.exportMessage("SWIFTFIN");
					deleteChildNodes(node);
					// start 4 skips "{5:{". Each trailer runs to the next '}', and the +2 skips
					// "}{". For example "{5:{A:1}{B:2}}" gives "A:1" for characters 4 to 7, then
					// "B:2" for 9 to 12, and stops at 14, the length.
					int start = 4;	
					Node trailersNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","Trailers");
					node.appendChild(trailersNode);
					while (start < result.length()) {
						int end = result.indexOf('}', start);
						String trailerValue = result.substring(start, end);
						Node trailerNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","Trailer");
						trailerNode.appendChild(targetDoc.createTextNode(trailerValue));
						trailersNode.appendChild(trailerNode);
						start = end + 2;
					}
				}
				return true;
			} else if ((local.equals("Seq3") && namespace.indexOf("021") != -1) ||
				   (local.equals("FINCOPYMSG") && namespace.indexOf("096") != -1)) {
				// Now make FIN block
				String block1 = "";
				String block2 = "";
				String block3 = null;
				String block4 = null;
				String block5 = null;
				String block421 = null;
				
				// "021" namespaces use the nested layout. block421 is read only when Choice3 has
				// no texta, and block5 only when trailersa exists.
				if (namespace.indexOf("021") != -1) {
					Node headera = UserExits.getNamedChildNode(node, "headera");
					Node headers = UserExits.getNamedChildNode(headera, "HEADERS");
					block1 = UserExits.getText(UserExits.getNamedChildNode(headers, "Block1"));
					block2 = UserExits.getText(UserExits.getNamedChildNode(headers, "Block2"));
					
					Node block3Node = UserExits.getNamedChildNode(headers, "Block3");
					if (block3Node != null) block3 = UserExits.getText(block3Node);
					
					Node choice3 = UserExits.getNamedChildNode(node,"Choice3");
					Node texta = UserExits.getNamedChildNode(choice3, "texta");
					if (texta != null) {
						block4 = UserExits.getText(UserExits.getNamedChildNode(UserExits.getNamedChildNode(texta, "TEXT"), "Block4"));
					} else {
						
						block421 = UserExits.getText(UserExits.getNamedChildNode(UserExits.getNamedChildNode(choice3, "F421a"), "F421"));
					}
					
					Node trailersa = UserExits.getNamedChildNode(node, "trailersa");
					if (trailersa != null) {
						block5 = UserExits.getText(UserExits.getNamedChildNode(UserExits.getNamedChildNode(trailersa, "TRAILERS"), "Block5"));
					}

				} else {
					// In "096" namespaces all five blocks are read directly under the node, so
					// each one is non-null when it reaches the builder.
					block1 = UserExits.getText(UserExits.getNamedChildNode(node, "Block1"));
					block2 = UserExits.getText(UserExits.getNamedChildNode(node, "Block2"));
					block3 = UserExits.getText(UserExits.getNamedChildNode(node, "Block3"));
					block4 = UserExits.getText(UserExits.getNamedChildNode(node, "Block4"));
					block5 = UserExits.getText(UserExits.getNamedChildNode(node, "Block5"));
				}
								
				// Blocks are written in order 1, 2, 3, 4, 421, 5. A null block is skipped, and
				// block 5 is also skipped when it is empty.
				StringBuilder contents = new StringBuilder();
				contents.append("{1:" + block1 + "}");
				contents.append("{2:" + block2 + "}");
				
				if (block3 != null) {
					contents.append("{3:" + block3 + "}");
				}
				if (block4 != null) {
					contents.append("{4:" + block4 + "}");
				}
				if (block421 != null) {
					contents.append("{421:" + block421 + "}");
				}
				if (block5 != null) {
					if (block5.length() > 0) {
						contents.append("{5:" + block5 + "}");
					}
				}
				
				// If the import fails, the method returns false and the node is left untouched.
				// Only a successful parse empties the node and fills it with the parsed message.
				// importFlag true drops prefixes and registers namespaces in userExits.
				MessageEditingAndValidationApi api = new MessageEditingAndValidationApi(packageName);
				api.saveObject("ComIbmDni:editorView", "FormattedView");
				try {
					api.importMessage("SWIFTFIN", contents.toString());
				} catch (Exception e) {
					return false;
				}
				W3CDom dom = api.getDom();
				Document doc = dom.getDocument();
				deleteChildNodes(node);
				copyImbeddedChildNodes(doc, node, targetDoc, true, api.getNamespaces());
				return true;
			} 
			// ibmsElement is set only for wrapped F50 options. createElementFlag records whether
			// this field gets a screen form.
			Node ibmsElement = null;
			boolean createElementFlag = false;
			// For some F50a choices the chosen option is wrapped. In the node, the option is
			// replaced by screen:IBMF50AFK, IBMF50FGH or IBMF50wCF, which holds screen:IBMS plus
			// the option name. Processing then continues on the detached option element, with
			// local set to its name.
			if (local.indexOf("F50a") == 0) {
				Node child = node.getFirstChild();
				if (child != null) {
					String childLocal = child.getLocalName();
					boolean isF50AFK = false;
					if ((namespace.indexOf("102") != -1 || namespace.indexOf("103") != -1 || namespace.indexOf("202.COV") != -1 || 
					     namespace.indexOf("205.COV") != -1 || namespace.indexOf("910") != -1) &&
						(childLocal.equals("F50A") || childLocal.equals("F50F") || childLocal.equals("F50K"))) {
						isF50AFK = true;
					}
					
					boolean isF50FGH = false;
					if (namespace.indexOf("101") != -1 && (childLocal.equals("F50F") || childLocal.equals("F50G") || childLocal.equals("F50H"))) {
						isF50FGH = true;
					}
					
					boolean isF50wCF = false;
					if (namespace.indexOf("210") != -1 && (childLocal.equals("F50") || childLocal.equals("F50C") || childLocal.equals("F50F"))) {
						isF50wCF = true;
					}
					
					if (isF50AFK | isF50FGH | isF50wCF) {
						createElementFlag = true;
						// F50F is suffixed "_2" when its PartyIdentifier has no Account child, and
						// "_1" otherwise. For example that gives screen:IBMSF50F_2 and, inside it,
						// screen:IBMF50F_2, which conversionFromIBMChildNodes reduces back to
						// F50F.
						if (childLocal.equals("F50F")) {
							Node pi = UserExits.getNamedChildNode(child, "PartyIdentifier");
							Node account = UserExits.getNamedChildNode(pi, "Account");
							if (pi != null && account == null) {
								childLocal = childLocal + "_2";
							} else {
								childLocal = childLocal + "_1";
							}
						}
						Node newNode;
						if (isF50AFK) {
							newNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:IBMF50AFK");
						} else if (isF50FGH){
							newNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:IBMF50FGH");
						} else {
							newNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:IBMF50wCF");
						}
						node.replaceChild(newNode, child);
						ibmsElement = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:IBMS" + childLocal);
						newNode.appendChild(ibmsElement);
						node = child;
						local = childLocal;
					}
				}
			}
			
			// These fields are always converted to screen form, whatever the namespace.
			if (local.equals("F22") ||
				local.equals("F42A") ||
				local.equals("F42D") ||
				local.equals("F50D") ||
				local.equals("F51A") ||
				local.equals("F51D") ||
				local.equals("F52A") ||
				local.equals("F52B") ||
				local.equals("F52D") ||
				local.equals("F53A") ||
				local.equals("F53B") ||
				local.equals("F53D") ||
				local.equals("F54A") ||
				local.equals("F54B") ||
				local.equals("F54D") ||
				local.equals("F55A") ||
				local.equals("F55B") ||
				local.equals("F55D") ||
				local.equals("F56A") ||
				local.equals("F56B") ||
				local.equals("F56D") ||
				local.equals("F57A") ||
				local.equals("F57B") ||
				local.equals("F57D") ||
				local.equals("F58A") ||
				local.equals("F58B") ||
				local.equals("F58C") ||
				local.equals("F58D")) {
				createElementFlag = true;
			} else if (local.equals("F72") && (namespace.indexOf("102.") != -1 ||
											   namespace.indexOf("103.") != -1 ||
		                                       namespace.indexOf("104.") != -1 ||
		                                       namespace.indexOf("107.") != -1 ||
			                                   namespace.indexOf("200.") != -1 ||
			                                   namespace.indexOf("201.") != -1 ||
			                                   namespace.indexOf("202.") != -1 ||
			                                   namespace.indexOf("203.") != -1 ||
			                                   namespace.indexOf("204.") != -1 ||
			                                   namespace.indexOf("205.") != -1 ||
			                                   namespace.indexOf("206.") != -1 ||
			                                   namespace.indexOf("207.") != -1 ||
			                                   namespace.indexOf("300.") != -1 ||
			                                   namespace.indexOf("303.") != -1 ||
			                                   namespace.indexOf("304.") != -1 ||
			                                   namespace.indexOf("305.") != -1 ||
			                                   namespace.indexOf("306.") != -1 ||
			                                   namespace.indexOf("320.") != -1 ||
			                                   namespace.indexOf("330.") != -1 ||
			                                   namespace.indexOf("340.") != -1 ||
			                                   namespace.indexOf("341.") != -1 ||
			                                   namespace.indexOf("350.") != -1 ||
			                                   namespace.indexOf("360.") != -1 ||
			                                   namespace.indexOf("361.") != -1 ||
			                                   namespace.indexOf("362.") != -1 ||
			                                   namespace.indexOf("364.") != -1 ||
			                                   namespace.indexOf("365.") != -1 ||
			                                   namespace.indexOf("620.") != -1)) {
				// F72 is converted only when the namespace contains one of the listed numbers
				// followed by a dot.
				createElementFlag = true;
			} else if (local.equals("F77E") ||
					   local.equals("F82A") || 
					   local.equals("F82B") || 
					   local.equals("F82D") ||					   
					   local.equals("F83A") || 
					   local.equals("F83D") ||			   
					   local.equals("F84A") || 
				       local.equals("F84B") || 
				       local.equals("F84D") ||			   
					   local.equals("F85A") || 
				       local.equals("F85B") || 
				       local.equals("F85D") ||	
					   local.equals("F86A") || 
				       local.equals("F86B") || 
				       local.equals("F86D") ||	
					   local.equals("F87A") || 
				       local.equals("F87B") || 
				       local.equals("F87D") ||	
					   local.equals("F88A") || 
				       local.equals("F88B") || 
				       local.equals("F88D")) {
				createElementFlag = true;
			} else if (local.equals("F109") ||
					   local.equals("F128") ||
					   local.equals("F129") ||
					   local.equals("F132") ||
					   local.equals("F133") ||
					   local.equals("F136") ||
					   local.equals("F137") ||
					   local.equals("F142") ||
					   local.equals("F143") ||
					   local.equals("F172") ||
					   local.equals("F173") ||
					   local.equals("F177") ||
					   local.equals("F252") ||
					   local.equals("F254") ||
					   local.equals("F255") ||
					   local.equals("F256") ||
					   local.equals("F257") ||
					   local.equals("F258") ||
					   local.equals("F259") ||
					   local.equals("F260") ||
					   local.equals("F263") ||
					   local.equals("F264") ||
					   local.equals("F280") ||
					   local.equals("F281") ||
					   local.equals("F312") ||
					   local.equals("F335") ||
					   local.equals("F423")) {
				createElementFlag = true;
			}

			
			if (createElementFlag) {
				// The screen:IBM element is built from the node's current children before those
				// children are deleted, since both builders read them.
				Element ibmScreen = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:IBM"+local);
				if (!createIBMScreenNode(node,local, ibmScreen, targetDoc)) {
					// When the value cannot be split, a screen:SWIFT copy of the children is
					// built. Without an F50 wrapper, that copy replaces the node's children.
					Element swiftScreen = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:SWIFT"+local);
					createSWIFTScreenNode(node,swiftScreen,targetDoc);
					if (ibmsElement != null) {
						ibmsElement.appendChild(ibmScreen);
					} else {
						deleteChildNodes(node);
						node.appendChild(swiftScreen);
					}
				} else {
					// When the split succeeds, the screen:IBM element either goes under the IBMS
					// wrapper or replaces the node's children.
					if (ibmsElement != null) {
						ibmsElement.appendChild(ibmScreen);
					} else {				
						deleteChildNodes(node);
						node.appendChild(ibmScreen);
					}
				}
			}
		}
		
		// Fields rewritten above still return false. Only the NOTAGa, Block5 and embedded-message
		// branches report the node as handled.
		return false;
	}

	/**
     * This method will copy imbeddedMessage children
	 */	
	private void copyImbeddedChildNodes( Node source, Node newParent, Document targetDoc, boolean importFlag, Namespaces namespaces) throws LocException {
		// Deep-copies a parsed message into the target document, adjusting names and namespaces.
		// Only element, text and CDATA children are copied.
		String targetNamespace = newParent.getNamespaceURI();
		Node child = source.getFirstChild();
		while (child != null) {
			short type = child.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				String nodeNamespace = child.getNamespaceURI();
				// Each element's namespace is looked up in the given map, whose prefix decides
				// both the name used and the registration in userExits.
				Namespace ns = namespaces.getNamespaceDefinitionForNamespace(nodeNamespace);
				String nodeName = child.getNodeName();
				if (importFlag) {
					nodeName = child.getLocalName();
					// When importing, ensure all namespaces needed to export the message are in the model namespace map.
					String prefix = ns.getPrefix();
					// When importing, an "mt" namespace is registered as "imb" plus the text
					// between "xsd:fin." and ".2012". For example "urn:swift:xsd:fin.103.STP.2012"
					// gives "imb103.STP". Prefixes already containing "imb" are registered as they
					// are.
					if (prefix.equals("mt")) {
						int namespaceStart = nodeNamespace.indexOf("xsd:");
						prefix = "imb" + nodeNamespace.substring(namespaceStart+8, nodeNamespace.lastIndexOf(".2012"));
						userExits.addNameSpace(nodeNamespace,prefix);
					} else if (prefix.indexOf("imb") != -1) {
						userExits.addNameSpace(nodeNamespace, prefix);
					}
				} else {
					// Without importFlag, only elements in "mt" namespaces are renamed to their
					// local name, and they are registered as "imb" plus three characters. Every
					// other element keeps its qualified name.
					if (ns.getPrefix().equals("mt") && !targetNamespace.equals("originalNodeNameSpace")) {
						int namespaceStart = nodeNamespace.indexOf("xsd:");
						String prefix = "imb" + nodeNamespace.substring(namespaceStart+8, namespaceStart+11);
						userExits.addNameSpace(nodeNamespace,prefix);
						nodeName = child.getLocalName();
					}
				}
				Node newChild = targetDoc.createElementNS(nodeNamespace, nodeName);
				// An element whose namespace differs from its new parent's gets an explicit xmlns
				// attribute, so the namespace is declared on the copy itself.
				if (!nodeNamespace.equals(newParent.getNamespaceURI())) {
					NamedNodeMap map = newChild.getAttributes();
					Node newTempNode = targetDoc.createAttribute("xmlns");
					newTempNode.setNodeValue(ns.getNamespace());
					map.setNamedItem(newTempNode);
				}
				newParent.appendChild(newChild);
				copyImbeddedChildNodes(child,newChild,targetDoc,importFlag, namespaces);
			} else if (type == Node.TEXT_NODE) {
				String text = child.getNodeValue();
				Text textNode = targetDoc.createTextNode(text);
				newParent.appendChild(textNode);
			} else if (type == Node.CDATA_SECTION_NODE) {
				String data = child.getNodeValue();
				CDATASection cdata = targetDoc.createCDATASection(data);
				newParent.appendChild(cdata);
			}
			child = child.getNextSibling();
		}
		
	}
	
	
	/**
	 * Deep-copies the children of source under newParent in the target document, using namespace
	 * and local name, so prefixes are dropped. With skipChoiceSequence, any element whose name
	 * starts with NodelessChoice or NodelessSequence and is longer than that prefix is not copied
	 * itself; its children go straight into the current parent.
	 */
	private void copyChildNodes(Node source, Node newParent, Document targetDoc, boolean skipChoiceSequence) throws LocException {
		Node child = source.getFirstChild();
		while (child != null) {
			short type = child.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				String nodeNamespace = child.getNamespaceURI();
				String nodeName = child.getLocalName();
				if (skipChoiceSequence && ((nodeName.length() > 14 && nodeName.substring(0, 14).equals("NodelessChoice")) || (nodeName.length() > 16 && nodeName.substring(0,16).equals("NodelessSequence")))) {
					copyChildNodes(child,newParent,targetDoc,skipChoiceSequence);
				} else {
					Element newChild = targetDoc.createElementNS(nodeNamespace, nodeName);
					newParent.appendChild(newChild);
					copyChildNodes(child,newChild,targetDoc,skipChoiceSequence);
				}
			} else if (type == Node.TEXT_NODE) {
				String text = child.getNodeValue();
				Text textNode = targetDoc.createTextNode(text);
				newParent.appendChild(textNode);
			} else if (type == Node.CDATA_SECTION_NODE) {
				String data = child.getNodeValue();
				CDATASection cdata = targetDoc.createCDATASection(data);
				newParent.appendChild(cdata);
			}
			child = child.getNextSibling();
		}
	}

	/**
     * Builds the IBM screen form of a field below newParent, calling itself for nested elements.
     * Returns false when a value cannot be mapped, so that the caller falls back to the plain
     * SWIFT screen form.
	 */
	private boolean createIBMScreenNode(Node source, String nodeName, Node newParent, Document targetDoc) {
		// nodeName stays the name of the top field through every recursion, so the field-specific
		// rules below apply at any depth.
		Node child = source.getFirstChild();
		while (child != null) {
			short type = child.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				String nodeLocalName = child.getLocalName();
				// By default a child keeps its local name with a "screen:" prefix; F72, F312 and
				// F77E children are renamed to the screen names expected by
				// conversionFromIBMChildNodes.
				String childQualifiedName = "screen:" + nodeLocalName; 
				if (nodeName.equals("F72")) {
					if (nodeLocalName.equals("NarrativeStructuredFormat")) {
						childQualifiedName = "screen:Narrative";
					} else if (nodeLocalName.equals("Line1") || nodeLocalName.equals("Line2to6")) {
						childQualifiedName = "screen:Line";
					}
				} else if (nodeName.equals("F312")) {
					if (nodeLocalName.equals("BroadcastText")) {
						childQualifiedName = "screen:BroadcastText";
					} else {
						childQualifiedName = "screen:Line";
					}
				}

				// Text1 becomes a Line. For Text2, its children are written straight into
				// newParent and the method returns with that result, so nothing after Text2 is
				// visited.
				if (nodeName.equals("F77E") && nodeLocalName.equals("Text1")) {
					childQualifiedName = "screen:Line";
				} else if (nodeName.equals("F77E") && nodeLocalName.equals("Text2")) {
					return createIBMScreenNode(child, nodeName, newParent, targetDoc);
				}

				// The screen child is attached before it is filled in. The F280 branch relies on
				// it being newParent's last child.
				Node newChild = targetDoc.createElementNS("urn:ibm:xsd:screen.2012", childQualifiedName);
				newParent.appendChild(newChild);
				if ((nodeName.equals("F42A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F50D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F51A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F52A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F53A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F54A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F55A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F56A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F57A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F58A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F82A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F83A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F84A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F85A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F86A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F87A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F88A") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F52B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F53B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F54B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F55B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F56B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F57B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F58B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F82B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F84B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F85B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F86B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F87B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F88B") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F42D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F51D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F52D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F53D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F54D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F55D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F56D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F57D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F58D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F82D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F83D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F84D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F85D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F86D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F87D") && nodeLocalName.equals("PartyIdentifier")) ||
					(nodeName.equals("F88D") && nodeLocalName.equals("PartyIdentifier"))) {
					// The value is rejected, which makes the caller fall back, when it is empty,
					// does not start with '/', is just "/", or is three characters ending in '/',
					// such as "/C/". "/C" or "/D" gives a DCMark only, and "/D/12345" gives DCMark
					// "D" with AccountNumber "12345". Any other value, such as "/12345", gives
					// AccountNumber "12345".
					String account = UserExits.getText(child);
					if (account.length() == 0 || account.charAt(0) != '/' || account.equals("/") || (account.length() == 3 && account.charAt(2) == '/')) {
						return false;
					}
					String dcMark = "";
					String accountOnly = "";
					
					if (account.equals("/C") || account.equals("/D")) {
						dcMark = account.substring(1,2);
					} else if (account.length() >= 3 && account.charAt(2) == '/') {
						dcMark = account.substring(1,2);
						accountOnly = account.substring(3,account.length());
					} else if (account.length() > 1) {
						accountOnly = account.substring(1, account.length());
					}
					if (dcMark.length() > 0) {
						Node dcMarkNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:DCMark");
						newChild.appendChild(dcMarkNode);
						dcMarkNode.appendChild(targetDoc.createTextNode(dcMark));
					}
					if (accountOnly.length() > 0) {
						Node accountNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:AccountNumber");
						newChild.appendChild(accountNode);
						accountNode.appendChild(targetDoc.createTextNode(accountOnly));
					}
				} else if (nodeName.equals("F22") && nodeLocalName.equals("CommonReference")) {
					// The reference is cut at fixed offsets 4, 6, 10 and 14, and a short value
					// yields fewer parts. For example "AAAABBCCCCDDDDEE" gives BankCode1 "AAAA",
					// LocationCode1 "BB", ReferenceCode "CCCC", BankCode2 "DDDD" and LocationCode2
					// "EE".
					String commonReferenceText = UserExits.getText(child);
					if (commonReferenceText.length() > 0) {
						String tempText;
						if (commonReferenceText.length() < 4) {
							tempText = commonReferenceText.substring(0,commonReferenceText.length());							
						} else {
							tempText = commonReferenceText.substring(0,4);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:BankCode1");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (commonReferenceText.length() > 4) {
						String tempText;
						if (commonReferenceText.length() < 6) {
							tempText = commonReferenceText.substring(4,commonReferenceText.length());
						} else {
							tempText = commonReferenceText.substring(4,6);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:LocationCode1");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));				
					}
					if (commonReferenceText.length() > 6) {
						String tempText;
						if (commonReferenceText.length() < 10) {
							tempText = commonReferenceText.substring(6,commonReferenceText.length());
						} else {
							tempText = commonReferenceText.substring(6,10);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:ReferenceCode");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (commonReferenceText.length() > 10) {
						String tempText;
						if (commonReferenceText.length() < 14) {
							tempText = commonReferenceText.substring(10,commonReferenceText.length());
						} else {
							tempText = commonReferenceText.substring(10,14);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:BankCode2");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (commonReferenceText.length() > 14) {
						String tempText = commonReferenceText.substring(14,commonReferenceText.length());
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:LocationCode2");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
				} else if (nodeName.equals("F72") && (nodeLocalName.equals("Line1") || nodeLocalName.equals("Line2to6"))) {
					// The line is rebuilt from its parts. A Code is written as "/code/",
					// Narrative1 as "//text", and any other part as it is. For example Code "ACC"
					// with Narrative2 "PAY" gives "/ACC/PAY".
					Node linePartNode = child.getFirstChild();
					StringBuffer lineBuffer = new StringBuffer();
					while ( linePartNode != null) {
						if (linePartNode.getNodeType() == Node.ELEMENT_NODE) {
							String linePartNodeLocal = linePartNode.getLocalName();
							String linePartValue = UserExits.getText(linePartNode);
							if (linePartNodeLocal.equals("Code")) {
								lineBuffer.append("/" + linePartValue + "/");
							} else if (linePartNodeLocal.equals("Narrative1")) {
								lineBuffer.append("//" + linePartValue);
							} else {
								lineBuffer.append(linePartValue);
							}
						}
						linePartNode = linePartNode.getNextSibling();
					}
					newChild.appendChild(targetDoc.createTextNode(lineBuffer.toString()));
				} else if ((nodeName.equals("F109") && nodeLocalName.equals("MIR")) ||
						   (nodeName.equals("F280") && nodeLocalName.equals("MIR")) ||
						   (nodeName.equals("F335") && nodeLocalName.equals("MIR"))) {
					// The MIR is cut at offsets 6, 18 and 22 into Date, LT, SessionNumber and ISN.
					// Any text past 22 all goes to ISN.
					String mirText = UserExits.getText(child);
					if (mirText.length() > 0) {
						String tempText;
						if (mirText.length() < 6) {
							tempText = mirText.substring(0,mirText.length());
						} else {
							tempText = mirText.substring(0,6);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:Date");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (mirText.length() > 6) {
						String tempText;
						if (mirText.length() < 18) {
							tempText = mirText.substring(6,mirText.length());
						} else {
							tempText = mirText.substring(6,18);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:LT");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (mirText.length() > 18) {
						String tempText;
						if (mirText.length() < 22) {
							tempText = mirText.substring(18,mirText.length());
						} else {
							tempText = mirText.substring(18,22);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:SessionNumber");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (mirText.length() > 22) {
						String tempText = mirText.substring(22,mirText.length());
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:ISN");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}			
				} else if (nodeName.equals("F280") && (nodeLocalName.equals("ErrorCode") || nodeLocalName.equals("LineTag"))) {
					// The child just appended is moved into a single screen:ErrorInfo, which is
					// created on first use and reused after that. ErrorCode and LineTag therefore
					// end up together, matching the ErrorInfo that conversionFromIBMChildNodes
					// takes apart.
					Node errorCodeOrLineTag = newParent.getLastChild();
					newParent.removeChild(errorCodeOrLineTag);
					errorCodeOrLineTag.appendChild(targetDoc.createTextNode(UserExits.getText(child)));
					Node combinedTag = UserExits.getNamedChildNode(newParent, "ErrorInfo");
					if (combinedTag == null) {
						combinedTag = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:ErrorInfo");
						newParent.appendChild(combinedTag);
					}
					combinedTag.appendChild(errorCodeOrLineTag);
				} else if (nodeName.equals("F281") && nodeLocalName.equals("MOR")) {
					// Same cuts as MIR, at offsets 6, 18 and 22, with OSN in place of ISN.
					String morText = UserExits.getText(child);
					if (morText.length() > 0) {
						String tempText;
						if (morText.length() < 6) {
							tempText = morText.substring(0,morText.length());
						} else {
							tempText = morText.substring(0,6);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:Date");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (morText.length() > 6) {
						String tempText;
						if (morText.length() < 18) {
							tempText = morText.substring(6,morText.length());
						} else {
							tempText = morText.substring(6,18);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:LT");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (morText.length() > 18) {
						String tempText;
						if (morText.length() < 22) {
							tempText = morText.substring(18,morText.length());
						} else {
							tempText = morText.substring(18,22);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:SessionNumber");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (morText.length() > 22) {
						String tempText = morText.substring(22,morText.length());
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:OSN");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}			
				} else if ((nodeName.equals("F252") && nodeLocalName.equals("TimeRange")) ||
						   (nodeName.equals("F254") && nodeLocalName.equals("TimeRange")) ||
						   (nodeName.equals("F255") && nodeLocalName.equals("TimeRange")) ||
						   (nodeName.equals("F256") && nodeLocalName.equals("TimeRange")) ||
						   (nodeName.equals("F257") && nodeLocalName.equals("TimeRange")) ||
						   (nodeName.equals("F258") && nodeLocalName.equals("TimeRange")) ||
						   (nodeName.equals("F259") && nodeLocalName.equals("TimeRange")) ||
						   (nodeName.equals("F260") && nodeLocalName.equals("TimeRange")) ||
						   (nodeName.equals("F263") && nodeLocalName.equals("TimeRange")) ||
						   (nodeName.equals("F264") && nodeLocalName.equals("TimeRange"))) {
					// Text up to offset 4 is StartTime, and everything after it is EndTime.
					String timeRangeText = UserExits.getText(child);
					if (timeRangeText.length() > 0) {
						String tempText;
						if (timeRangeText.length() < 4) {
							tempText = timeRangeText.substring(0,timeRangeText.length());
						} else {
							tempText = timeRangeText.substring(0,4);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:StartTime");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (timeRangeText.length() > 4) {
						String tempText;
						tempText = timeRangeText.substring(4,timeRangeText.length());
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:EndTime");
						newChild.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
				} else if (nodeName.equals("F423") && nodeLocalName.equals("Time")) {
					// The next sibling's text is joined onto Time and that sibling is skipped. For
					// example Time "123456" followed by "78" gives "12345678", undoing the split
					// made in conversionFromIBMChildNodes.
					String time = UserExits.getText(child);
					Node sibling = child.getNextSibling();
					if (sibling != null) {
						time = time + UserExits.getText(sibling);
						child = sibling;
					}
					newChild.appendChild(targetDoc.createTextNode(time));
				} else {
					// Other elements are converted by recursion. A false result from any depth is
					// passed straight up, so the whole field falls back to the SWIFT form.
					if (!createIBMScreenNode(child, nodeName, newChild, targetDoc)) {
						return false;
					}
				}
			} else if (type == Node.TEXT_NODE) {
				String text = child.getNodeValue();
				if (text == null) {
					text="";
				}
				// The text is split at the first slash. Without a slash only the first part is
				// written, and a trailing slash gives an empty second element. For example "2/ABC"
				// gives Priority "2" and BIC "ABC".
				if (nodeName.equals("F128") || nodeName.equals("F129")) {
					String priorityString;
					String bicString;
					if (nodeName.equals("F128")) {
						priorityString = "screen:Priority";
						bicString = "screen:BIC";
					} else {
						priorityString = "screen:Number";
						bicString = "screen:Of";
					}
					int offset = text.indexOf('/');
					String priority = null;
					String bic = null;
					if (offset == -1) {
						priority = text;
					} else {
						priority = text.substring(0,offset);
						if (offset+1 == text.length()) {
							bic="";
						} else {
							bic = text.substring(offset+1, text.length());
						}
					}
					Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012",priorityString);
					newParent.appendChild(tempNode);
					tempNode.appendChild(targetDoc.createTextNode(priority));
					if (bic != null) {
						tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012",bicString);
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(bic));
					}
				} else if (nodeName.equals("F132") || nodeName.equals("F136")) {
					// The first character is BS and the rest is Number; a one-character value
					// gives BS only.
					if (text.length() >= 1) {
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:BS");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(text.substring(0, 1)));
					}
					if (text.length() >= 2) {
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:Number");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(text.substring(1, text.length())));
					}
				} else if (nodeName.equals("F133") || nodeName.equals("F137")) {
					// The text is cut at offsets 1, 4 and 6, and padding spaces are kept. For
					// example "AB  C 12" gives BS "A", XXX "B  ", BroadcastIssuedFrom "C " and
					// Number "12".
					if (text.length() >= 1) {
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:BS");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(text.substring(0, 1)));
					}
					if (text.length() >= 2) {
						String tempText;
						if (text.length() > 4) {
							tempText = text.substring(1,4);
						} else {
							tempText = text.substring(1, text.length());
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:XXX");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (text.length() >= 5) {
						String tempText;
						if (text.length() > 6) {
							tempText = text.substring(4,6);
						} else {
							tempText = text.substring(4, text.length());
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:BroadcastIssuedFrom");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (text.length() >= 7) {
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:Number");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(text.substring(6, text.length())));
					}
				} else if (nodeName.equals("F142") || nodeName.equals("F143")) {
					// Up to 8 characters go to Date and the rest to Time, matching the padding to
					// 8 in conversionFromIBMChildNodes.
					if (text.length() >= 1) {
						String tempText;
						if (text.length() <= 8) {
							tempText = text.substring(0, text.length());
						} else {
							tempText = text.substring(0, 8);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:Date");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (text.length() >= 9) {
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:Time");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(text.substring(8, text.length())));
					}
				} else if (nodeName.equals("F172")) {
					// Up to 4 characters go to StartDate and the rest to EndDate.
					if (text.length() >= 1) {
						String tempText;
						if (text.length() <= 4) {
							tempText = text.substring(0, text.length());
						} else {
							tempText = text.substring(0, 4);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:StartDate");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (text.length() >= 5) {
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:EndDate");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(text.substring(4, text.length())));
					}
				} else if (nodeName.equals("F173")) {
					// Up to 2 characters go to Day and the rest to Time.
					if (text.length() >= 1) {
						String tempText;
						if (text.length() <= 2) {
							tempText = text.substring(0, text.length());
						} else {
							tempText = text.substring(0, 2);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:Day");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (text.length() >= 3) {
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:Time");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(text.substring(2, text.length())));
					}
				} else if (nodeName.equals("F177")) {
					// Up to 6 characters go to Date and the rest to Time.
					if (text.length() >= 1) {
						String tempText;
						if (text.length() <= 6) {
							tempText = text.substring(0, text.length());
						} else {
							tempText = text.substring(0, 6);
						}
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:Date");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(tempText));
					}
					if (text.length() >= 7) {
						Node tempNode = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:Time");
						newParent.appendChild(tempNode);
						tempNode.appendChild(targetDoc.createTextNode(text.substring(6, text.length())));
					}
				} else {
					// Text of any other field is copied unchanged.
					newParent.appendChild(targetDoc.createTextNode(text));
				}
			} else if (type == Node.CDATA_SECTION_NODE) {
				String data = child.getNodeValue();
				CDATASection cdata = targetDoc.createCDATASection(data);
				newParent.appendChild(cdata);
			}
			child = child.getNextSibling();
		}
		return true;
	}
	
	/**
	 * Copies the children with each element renamed into the screen namespace with a "screen:"
	 * prefix. Values are not split, so this copy is built whatever the text holds.
	 */
	private void createSWIFTScreenNode(Node source, Node newParent, Document targetDoc) {
		Node child = source.getFirstChild();
		while (child != null) {
			short type = child.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				String nodeLocalName = child.getLocalName();
				Element newChild = targetDoc.createElementNS("urn:ibm:xsd:screen.2012","screen:"+nodeLocalName);
				newParent.appendChild(newChild);
				createSWIFTScreenNode(child,newChild,targetDoc);
			} else if (type == Node.TEXT_NODE) {
				String text = child.getNodeValue();
				Text textNode = targetDoc.createTextNode(text);
				newParent.appendChild(textNode);
			} else if (type == Node.CDATA_SECTION_NODE) {
				String data = child.getNodeValue();
				CDATASection cdata = targetDoc.createCDATASection(data);
				newParent.appendChild(cdata);
			}
			child = child.getNextSibling();
		}
	}

	private void deleteChildNodes(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node oldChild = child;
			// The next sibling is read before removal, because a removed DOM node no longer has
			// siblings.
			child = child.getNextSibling();
			node.removeChild(oldChild);
		}
	}
	
	/**
	 * Right-pads with spaces up to length and never truncates. For example pad("AB", 4) gives "AB
	 * ", and a value that is already long enough is returned unchanged.
	 */
	public String pad(String toBePadded, int length) {
		if (toBePadded.length() >= length) {
			return toBePadded;		
		} else {
			StringBuilder newString = new StringBuilder(toBePadded);
			while (newString.length() != length) {
				newString.append(" ");
			}
			return newString.toString();
		}
	}
	
}
