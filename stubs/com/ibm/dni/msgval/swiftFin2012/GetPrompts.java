// Stand-in for the SWIFT rulebook's prompt lists, which no package serves: type 1 lists the
// Block2 priorities, S for a system message (type 0nn), N and U for a user message.
package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.codeword.CodeWord;
import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dnp.nlsutil.LocException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GetPrompts {
  private static final String CLS    = GetPrompts.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);

  public static List<CodeWord> getPrompts(int passedType, String passedPath, MessageEditingAndValidationApi api, String packageName, String value) throws LocException {
    if (passedType != 1) {
      Object[] parms = {"GetPrompts.getPrompts", Integer.toString(passedType)};
      LOGGER.logp(Level.SEVERE, CLS, "getPrompts", ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2.getMessageCode(null).msg(), parms);
      throw new LocException(ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2, parms);
    }
    String messageType = api.read(passedPath + "/../MessageType/#text");
    String[] codes = {"N", "U"};
    if (messageType != null && messageType.startsWith("0"))
      codes = new String[] {"S"};
    // Codes that do not start with the value typed so far are left out
    List<CodeWord> prompts = new ArrayList<CodeWord>();
    for (String code : codes)
      if (code.startsWith(value))
        prompts.add(new CodeWord(code));
    return prompts;
  }
}
