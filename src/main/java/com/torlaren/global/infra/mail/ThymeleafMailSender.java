/*
 * Renders a Thymeleaf template into HTML and sends it as mail through JavaMailSender.
 * sendThymeleafEmail checks the recipient and fills in a default subject when none is given. It
 * then calls setContext with the message's template data and the type's template path, puts the
 * HTML into a multipart UTF-8 message and sends it. Failures while rendering, or
 * MessagingException while building or sending, are logged and end the call without sending.
 */
package com.torlaren.global.infra.mail;

import com.torlaren.global.infra.mail.model.JavaEmailMessage;
import com.torlaren.global.infra.mail.model.MailTemplateType;
import com.torlaren.global.utils.object.EcoStringUtil;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;
import org.thymeleaf.context.Context;
import org.thymeleaf.spring6.SpringTemplateEngine;

@Component
@RequiredArgsConstructor
@Slf4j
public class ThymeleafMailSender {

    private final JavaMailSender javaMailSender;
    private final SpringTemplateEngine templateEngine;

    public void sendThymeleafEmail(@NonNull JavaEmailMessage emailMessage, @NonNull MailTemplateType type) {

        MimeMessage mimeMessage = javaMailSender.createMimeMessage();

        // An empty recipient ends the call before any rendering is done.
        if (EcoStringUtil.isEmpty(emailMessage.getTo())) {
            log.error("메일 수신자가 없습니다.");
            return;
        }
        String to = emailMessage.getTo().strip().replaceAll(" ", "");
        String subject = emailMessage.getSubject();
        if (EcoStringUtil.isEmpty(subject)) {
            subject = "경기도서관 - 안내";
        }
        String contextHtml = null;

        // Any rendering failure, including Errors, is logged and the mail is skipped.
        try {
            contextHtml = this.setContext(emailMessage.getTemplateData(), type.getTemplatePath());
        } catch (NullPointerException npe) {
            log.error("failed to set context", npe);
            return;
        } catch (Throwable e) {
            log.error("failed to set context", e);
            return;
        }

        try {
            // Uses multipart mode with UTF-8, and passing true to setText marks the body as HTML.
            MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage, true, StandardCharsets.UTF_8.name());
            messageHelper.setSubject(subject);
            messageHelper.setTo(to);
            messageHelper.setText(contextHtml, true);

            javaMailSender.send(mimeMessage);
            log.info("mail send success");
        } catch (MessagingException e) {
            log.error("failed to mail send", e);
        }

    }

    /**
     * Variables are set only for a non-null, non-empty map; otherwise the template renders with an
     * empty context. The path is resolved by the template engine.
     */
    public String setContext(Map<String,Object> templateData, @NonNull String templatePath){

        Context context = new Context();
        if (null != templateData && !templateData.isEmpty()) {
            context.setVariables(templateData);
        }

        return templateEngine.process(templatePath, context);
    }
}
