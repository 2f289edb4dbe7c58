// Stand-in for the host platform's API: the color keys of XML markup.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import static com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey;

public interface XmlHighlighterColors {
  /**
   * No fallbacks here; several platform XML keys fall back to default language colors.
   */
  TextAttributesKey XML_TAG = createTextAttributesKey("XML_TAG");
  TextAttributesKey XML_TAG_NAME = createTextAttributesKey("XML_TAG_NAME");
  TextAttributesKey XML_ATTRIBUTE_NAME = createTextAttributesKey("XML_ATTRIBUTE_NAME");
  TextAttributesKey XML_ATTRIBUTE_VALUE = createTextAttributesKey("XML_ATTRIBUTE_VALUE");
  TextAttributesKey XML_ENTITY_REFERENCE = createTextAttributesKey("XML_ENTITY_REFERENCE");
  TextAttributesKey XML_COMMENT = createTextAttributesKey("XML_COMMENT");
  TextAttributesKey XML_TAG_DATA = createTextAttributesKey("XML_TAG_DATA");
  TextAttributesKey XML_CUSTOM_TAG_NAME = createTextAttributesKey("XML_CUSTOM_TAG_NAME");
}
