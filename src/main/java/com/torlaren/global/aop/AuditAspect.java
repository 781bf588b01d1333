/*
 * Runs after each method annotated with Audit returns normally. It evaluates the annotation's SpEL
 * key against that call's arguments and return value, then writes one audit_log row per key value
 * through AuditLogService. A method that throws is not logged.
 */
package com.torlaren.global.aop;

import java.util.Collection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

import com.torlaren.domain.admin.service.AuditLogService;
import com.torlaren.global.annotation.Audit;
import com.torlaren.global.enums.AuditAction;

import lombok.RequiredArgsConstructor;

/**
 * @Audit 메서드가 정상 종료되면 key 식의 값(목록이면 항목마다)으로 audit_log를 남긴다.
 */
@Aspect
@Component
@RequiredArgsConstructor
public class AuditAspect {

    private final AuditLogService auditLogService;
    /**
     * The parser and the name discoverer hold no per-call state, so one instance of each serves
     * all calls.
     */
    private final ExpressionParser parser = new SpelExpressionParser();
    private final DefaultParameterNameDiscoverer nameDiscoverer = new DefaultParameterNameDiscoverer();

    @AfterReturning(pointcut = "@annotation(audit)", returning = "result")
    public void afterReturning(JoinPoint joinPoint, Audit audit, Object result) {
        // The root object is null; arguments are exposed as #parameterName through nameDiscoverer.
        MethodBasedEvaluationContext context = new MethodBasedEvaluationContext(
                null, ((MethodSignature) joinPoint.getSignature()).getMethod(), joinPoint.getArgs(), nameDiscoverer);
        // Lets key expressions refer to the return value as #result.
        context.setVariable("result", result);
        Object key = parser.parseExpression(audit.key()).getValue(context);
        // The action string must exactly match an AuditAction name; otherwise valueOf throws after
        // the audited method has already finished.
        AuditAction action = AuditAction.valueOf(audit.action());
        if (key instanceof Collection<?> keys) {
            keys.forEach(k -> auditLogService.save(audit.target(), action, String.valueOf(k)));
        } else if (key != null) {
            auditLogService.save(audit.target(), action, String.valueOf(key));
        }
    }
}
