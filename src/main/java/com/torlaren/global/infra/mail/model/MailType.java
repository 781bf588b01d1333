/*
 * Enum of mail kinds, each holding a template name and a subject.
 */
package com.torlaren.global.infra.mail.model;

import lombok.Getter;

@Getter
public enum MailType implements MailTemplateType {
    FIND_ID("find-id","경기도 사이버 도서관 - 아이디 찾기"),
    FIND_PW("find-pw","경기도 사이버 도서관 - 임시비밀번호 안내"),
    TEST("test","테스트");

    MailType(String templatePath, String subject) {
        this.templatePath = templatePath;
        this.subject = subject;
    }

    private final String templatePath;
    /**
     * Exposed by the Lombok getter, but ThymeleafMailSender takes its subject from the message
     * instead.
     */
    private final String subject;
    @Override
    public String getTemplatePath() {
        // Prefixes the root folder, so FIND_ID yields "/email-template/find-id".
        String rootPath = "/email-template/";
        return rootPath + this.templatePath;
    }
}
