// Stand-in for the host's user exits base class (the host framework is served by no registry):
// the hooks that a package overrides, with plain defaults.
package com.ibm.dni.msgval;

import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dni.msgval.parser.MessageEditingAndValidationParser;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConstLookup;

import java.util.List;

public class MessageEditingAndValidationUserExits {
  protected MessageEditingAndValidationApi api;
  protected String                         packageName;
  protected MessageConstLookup             messageConstLookup = new MessageConstLookup();

  /**
   * Creates the user exits class that the package data names, for the api and package.
   */
  public static MessageEditingAndValidationUserExits getUserExits(MessageEditingAndValidationApi api, String packageName) throws LocException {
    String className = api.getPackageData().getProperty("userExits");
    try {
      MessageEditingAndValidationUserExits userExits = (MessageEditingAndValidationUserExits) Class.forName(className).getDeclaredConstructor().newInstance();
      userExits.api = api;
      userExits.packageName = packageName;
      return userExits;
    }
    catch (ReflectiveOperationException e) {
      throw new LocException(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, new Object[] {"cannot create the user exits " + className});
    }
  }

  public boolean characterSetCheck(String data, String type) throws LocException {
    return true;
  }

  public String characterSetGetTitle(String type) throws LocException {
    return null;
  }

  public void checkBulkCrossFieldValidations(int crossFieldType, String passedPath, String rootPath, List<ValidationError> messages) throws LocException {
  }

  public void defaultSetting(String messageName, String messageKey, String nsIndex) throws LocException {
  }

  public String deEdit(int deEditType, String deEditName, String passedPath, String value) throws LocException {
    return value;
  }

  public String edit(int editType, String editName, String passedPath, String value) throws LocException {
    return value;
  }

  public void getFormatNames(List<String> packages) {
    packages.add("XML");
    packages.add("XML_BEAUTIFIED");
  }

  public MessageEditingAndValidationParser getParser(String formatName) throws LocException {
    return null;
  }

  public String identifyImbeddedMessageName(int identifyType, String passedPath, String passedValue, String parentName, int lineEnd, String contextPath) throws LocException {
    return null;
  }

  public void tidyUpErrorArgument(ValidationError error) {
  }
}
