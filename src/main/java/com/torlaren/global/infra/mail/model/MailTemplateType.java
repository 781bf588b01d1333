/*
 * Supplies the template path that ThymeleafMailSender passes to the template engine.
 */
package com.torlaren.global.infra.mail.model;

public interface MailTemplateType {
    public String getTemplatePath();
}
