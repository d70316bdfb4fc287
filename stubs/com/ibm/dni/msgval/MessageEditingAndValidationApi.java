// Stand-in for the host's message editing and validation api (the host framework is served by no
// registry). It holds one message as a W3C DOM document, the package data of one package, the
// prefixes bound for its paths, the saved objects and the user exits of the package.
package com.ibm.dni.msgval;

import com.ibm.dni.msgval.dom.W3CDom;
import com.ibm.dni.msgval.general.LiteralKey;
import com.ibm.dni.msgval.general.Namespace;
import com.ibm.dni.msgval.general.Namespaces;
import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dni.msgval.msgdefs.Field;
import com.ibm.dnp.nlsutil.LocException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Paths: steps split on '/'. "prefix:name" matches the namespace bound to the prefix and the local
 * name, a bare "name" the local name alone; "[n]" picks the n-th match (from 1); "(a|b)" matches
 * either; ".." is the parent, "ancestor::name" the nearest such ancestor and "#text" the text. A
 * name step that finds no child looks through the Nodeless* children, and a Nodeless* step that
 * finds nothing is skipped.
 */
public class MessageEditingAndValidationApi {
  private final String                               packageName;
  private final Properties                           packageData = new Properties();
  private final Namespaces                           namespaces = new Namespaces();
  private final Map<String, Object>                  savedObjects = new HashMap<String, Object>();
  private final W3CDom                               dom = new W3CDom();
  private final MessageEditingAndValidationUserExits userExits;

  /**
   * Reads the package data (packageName/package.properties), binds its prefixes and creates the
   * user exits of the package.
   */
  public MessageEditingAndValidationApi(String packageName) throws LocException {
    this.packageName = packageName;
    InputStream in = getClass().getResourceAsStream('/' + packageName + "/package.properties");
    try {
      if (in == null)
        throw new IOException("not found");
      packageData.load(in);
      in.close();
    }
    catch (IOException e) {
      throw new LocException(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, new Object[] {"no package data for " + packageName + ": " + e.getMessage()});
    }
    for (String key : packageData.stringPropertyNames())
      if (key.startsWith("prefix."))
        namespaces.addNamespace(new Namespace(packageData.getProperty(key), key.substring(7), "", false));
    userExits = MessageEditingAndValidationUserExits.getUserExits(this, packageName);
  }

  Properties getPackageData() {
    return packageData;
  }

  public String getPackageName() {
    return packageName;
  }

  public MessageEditingAndValidationUserExits getUserExits() {
    return userExits;
  }

  public void saveObject(String key, Object value) {
    savedObjects.put(key, value);
  }

  public Object getSavedObject(String key) {
    return savedObjects.get(key);
  }

  public Namespaces getNamespaces() {
    return namespaces;
  }

  public W3CDom getDom() {
    return dom;
  }

  /**
   * The definition named packageName/key, where the package data has key.namespace.
   */
  public Field getObject(String name) throws LocException {
    String key = name.substring(name.lastIndexOf('/') + 1);
    String namespace = packageData.getProperty(key + ".namespace");
    if (namespace == null || ! name.equals(packageName + '/' + key))
      throw new LocException(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, new Object[] {"no definition " + name});
    List<Field> contents = new ArrayList<Field>();
    for (String content : packageData.getProperty(key + ".contents", "").split(" "))
      if (content.length() > 0)
        contents.add(new Field(content, namespace, null, null, null));
    String title = packageData.getProperty(key + ".title");
    LiteralKey titleKey = title == null ? null : new LiteralKey(packageName + "/nls/literals", title);
    return new Field(key, namespace, packageData.getProperty(key + ".type"), titleKey, contents);
  }

  /** The definition of the root element of the message. */
  public Field getDefinition() throws LocException {
    Element root = dom.getDocument().getDocumentElement();
    if (root == null)
      throw new LocException(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, new Object[] {"no message"});
    return getObject(packageName + '/' + root.getLocalName());
  }

  /**
   * Starts a new message whose root is the definition name, then lets the user exits set its
   * defaults.
   */
  public void newMessage(String name, String key, String nsIndex) throws LocException {
    getObject(packageName + '/' + name);
    Document document = dom.getDocument();
    while (document.getFirstChild() != null)
      document.removeChild(document.getFirstChild());
    String namespace = packageData.getProperty(name + ".namespace");
    Namespace binding = namespaces.getNamespaceDefinitionForNamespace(namespace);
    document.appendChild(document.createElementNS(namespace, binding == null ? name : binding.getPrefix() + ':' + name));
    userExits.defaultSetting(name, key, nsIndex);
  }

  public void importMessage(String formatName, String text) throws LocException {
    userExits.getParser(formatName).parse(text);
  }

  public String exportMessage(String formatName) throws LocException {
    return userExits.getParser(formatName).format();
  }

  /** The text of the first node that the path selects, or null when it selects none. */
  public String read(String path) throws LocException {
    List<Node> nodes = select(path, null);
    if (nodes.isEmpty() || nodes.get(0) == dom.getDocument())
      return null;
    return nodes.get(0).getTextContent();
  }

  /**
   * Sets the text of the element that the path selects, creating the steps that are missing: a
   * bare name in the namespace of its parent.
   */
  public void write(String path, String value) throws LocException {
    if (path.endsWith("/#text"))
      path = path.substring(0, path.length() - 6);
    Document document = dom.getDocument();
    Node node = document;
    for (String step : path.substring(1).split("/")) {
      List<Node> found = step(Collections.singletonList(node), step);
      if (found.isEmpty() || found.get(0) == node) {
        String name = step.replaceFirst("\\[.*", "");
        int colon = name.indexOf(':');
        String prefix = node.getPrefix();
        if (colon != -1)
          node = node.appendChild(document.createElementNS(uri(name.substring(0, colon)), name));
        else
          node = node.appendChild(document.createElementNS(node.getNamespaceURI(), prefix == null ? name : prefix + ':' + name));
      }
      else
        node = found.get(0);
    }
    node.setTextContent(value);
  }

  /** The number of nodes that the relative path selects from the first node of the context path. */
  public int numberOf(String relativePath, String contextPath) throws LocException {
    List<Node> context = select(contextPath, null);
    if (context.isEmpty())
      return 0;
    return select(relativePath, context.get(0)).size();
  }

  /** The names, as "uri":local, of the child elements of the first node that the path selects. */
  public List<String> getNamesOfChildNodes(String path) throws LocException {
    List<String> names = new ArrayList<String>();
    List<Node> nodes = select(path, null);
    if (! nodes.isEmpty())
      for (Node child = nodes.get(0).getFirstChild(); child != null; child = child.getNextSibling())
        if (child.getNodeType() == Node.ELEMENT_NODE)
          names.add('"' + child.getNamespaceURI() + "\":" + child.getLocalName());
    return names;
  }

  private List<Node> select(String path, Node context) throws LocException {
    if (path.startsWith("/"))
      context = dom.getDocument();
    List<Node> nodes = Collections.singletonList(context);
    for (String step : path.split("/"))
      if (step.length() > 0)
        nodes = step(nodes, step);
    return nodes;
  }

  private List<Node> step(List<Node> nodes, String step) throws LocException {
    List<Node> result = new ArrayList<Node>();
    for (Node node : nodes) {
      if (step.equals("..")) {
        if (node.getParentNode() != null)
          result.add(node.getParentNode());
      }
      else if (step.equals("#text")) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
          if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
            result.add(child);
      }
      else if (step.startsWith("ancestor::")) {
        Node ancestor = node.getParentNode();
        while (ancestor != null && ! matches(ancestor, step.substring(10)))
          ancestor = ancestor.getParentNode();
        if (ancestor != null)
          result.add(ancestor);
      }
      else {
        int bracket = step.indexOf('[');
        List<Node> found = new ArrayList<Node>();
        findChildren(node, bracket == -1 ? step : step.substring(0, bracket), found);
        if (bracket == -1)
          result.addAll(found);
        else {
          int n = Integer.parseInt(step.substring(bracket + 1, step.indexOf(']')));
          if (n <= found.size())
            result.add(found.get(n - 1));
        }
      }
    }
    if (result.isEmpty() && step.startsWith("Nodeless"))
      return nodes;
    return result;
  }

  private void findChildren(Node node, String name, List<Node> found) throws LocException {
    int before = found.size();
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
      if (matches(child, name))
        found.add(child);
    if (found.size() == before)
      for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        if (child.getNodeType() == Node.ELEMENT_NODE && child.getLocalName().startsWith("Nodeless"))
          findChildren(child, name, found);
  }

  private boolean matches(Node node, String name) throws LocException {
    if (node.getNodeType() != Node.ELEMENT_NODE)
      return false;
    if (name.startsWith("(")) {
      for (String alternative : name.substring(1, name.length() - 1).split("\\|"))
        if (matches(node, alternative))
          return true;
      return false;
    }
    int colon = name.indexOf(':');
    if (colon == -1)
      return name.equals(node.getLocalName());
    return uri(name.substring(0, colon)).equals(node.getNamespaceURI()) && name.substring(colon + 1).equals(node.getLocalName());
  }

  private String uri(String prefix) throws LocException {
    Namespace namespace = namespaces.getNamespaceDefinitionForPrefix(prefix);
    if (namespace == null)
      throw new LocException(ValidationMessages.ERROR_PROGRAMMING_ERROR_1, new Object[] {"the prefix " + prefix + " is not bound"});
    return namespace.getNamespace();
  }
}
