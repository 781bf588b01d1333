package com.torlaren.global.error;

import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ModelAttribute;

/**
 * 컨트롤러에서 개별 model 속성을 지정하지 않더라도
 * 기본 값 model 속성을 제공하는 전역 advice.
 */
@ControllerAdvice
public class GlobalModelAttributesAdvice {

    /**
     * Empty defaults keep templates from failing on missing attributes; a controller that sets the
     * same name overrides these.
     */
    @ModelAttribute("section")
    public String defaultSection() { return ""; }

    @ModelAttribute("menu")
    public String defaultMenu() { return ""; }

    @ModelAttribute("sub")
    public String defaultSub() { return ""; }

    /**
     * Defaults to "Error" because pages without their own title are most likely rendered from
     * error paths.
     */
    @ModelAttribute("pageTitle")
    public String defaultPageTitle() { return "Error"; }
}
