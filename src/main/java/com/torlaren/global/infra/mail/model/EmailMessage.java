/*
 * Mutable, builder-created mail data that satisfies JavaEmailMessage through Lombok-generated
 * getters.
 */
package com.torlaren.global.infra.mail.model;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class EmailMessage implements JavaEmailMessage{
    private String to;
    private String subject;
    private String text;
    private Map<String,Object> templateData;
}
