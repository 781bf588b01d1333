/*
 * Read-only view of the recipient, subject, text and template variables a mail needs.
 */
package com.torlaren.global.infra.mail.model;

import java.util.Map;

public interface JavaEmailMessage {

    String getSubject();
    String getTo();
    String getText();
    Map<String,Object> getTemplateData();
}
