// Stand-in for the SWIFT rulebook's content changes, which no package serves: type 1, a new
// message type in Block2, binds "mt" to the namespace of that type.
package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.general.Namespace;
import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dnp.nlsutil.LocException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ContentChange {
  private static final String CLS    = ContentChange.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);

  public static void contentChange(MessageEditingAndValidationApi api, String packageName, int type, String oldValue, String newValue, String passedPath, int fieldStart, int fieldEnd, boolean addMode) throws LocException {
    if (type != 1) {
      Object[] parms = {"ContentChange.contentChange", Integer.toString(type)};
      LOGGER.logp(Level.SEVERE, CLS, "contentChange", ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2.getMessageCode(null).msg(), parms);
      throw new LocException(ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2, parms);
    }
    // The namespace keeps fin or gpa, "urn:swift:xsd:fin.103.2012" with 202 giving
    // "urn:swift:xsd:fin.202.2012"; a type that is not valid leaves "mt" as it is.
    Namespace mt = api.getNamespaces().getNamespaceDefinitionForPrefix("mt");
    String family = mt == null ? "fin" : mt.getNamespace().substring(14, 17);
    String namespace = "urn:swift:xsd:" + family + '.' + newValue + ".2012";
    if (UserExits.validMessageType(namespace))
      api.getNamespaces().addNamespace(new Namespace(namespace, "mt", "", false));
  }
}
