// Stand-in for the host's message lookup (the host framework is served by no registry).
package com.ibm.dnp.nlsutil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the message constants of the registered classes by their codes.
 */
public class MessageConstLookup {
  private final Map<String, MessageConst> constants = new HashMap<String, MessageConst>();

  /**
   * Collects the public static MessageConst fields of the class. The flag is not used here.
   */
  public void addMessageConstants(Class<?> messages, boolean flag) {
    for (Field field : messages.getFields()) {
      if (Modifier.isStatic(field.getModifiers()) && field.getType() == MessageConst.class) {
        try {
          MessageConst messageConst = (MessageConst) field.get(null);
          constants.put(messageConst.getCode(), messageConst);
        }
        catch (IllegalAccessException e) { /* public fields only */ }
      }
    }
  }

  public MessageConst getMessageConst(String code) {
    return constants.get(code);
  }
}
