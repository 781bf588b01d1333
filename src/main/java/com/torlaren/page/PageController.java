/*
 * Maps GET URLs to view names and fills the Spring model with the attributes each view reads:
 * pageTitle, section, menu and sub, plus a few page-specific values. Most handlers only set
 * constants and return a template path. The routes that take a {type} path segment check it
 * against a fixed set and send unknown values back to a list page with a redirect. The login
 * handler checks the current security context first, and the audit handler builds localized label
 * maps through the injected MessageSource. Apart from that bean and two immutable sets, no state
 * is shared between requests.
 */
package com.torlaren.page;

import com.torlaren.domain.copyright.entity.RightsType;
import com.torlaren.global.code.LoginAuthorizeStatus;
import com.torlaren.global.enums.AuditAction;
import com.torlaren.global.enums.TargetType;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Each returned String is resolved as a view name; a "redirect:" prefix makes Spring MVC send a
 * browser redirect instead of rendering a template.
 */
@Controller
public class PageController {
    /**
     * Used only by adminAudit to look up translated labels for enum constants.
     */
    private final MessageSource messageSource;
    /**
     * Allowed values for {type} on the four ingest routes. Set.contains is case-sensitive, so
     * "Movable" is rejected and redirects just as "foo" does.
     */
    private static final Set<String> INGEST_TYPES = Set.of("movable", "immovable", "intangible", "documentary");
    /**
     * Holds the same four values as INGEST_TYPES but is a separate set, so changing one leaves the
     * other's routes unaffected.
     */
    private static final Set<String> ITEM_TYPES = Set.of("movable", "immovable", "intangible", "documentary");

    @GetMapping("/login")
    public String loginPage(HttpServletRequest request
            , @RequestParam(value = "error", required = false) String errorCode
            , Model model) {
        // Reads the authentication bound to the current request thread by Spring Security.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // Spring Security represents a not-logged-in visitor with an AnonymousAuthenticationToken
        // whose isAuthenticated() is true, so the instanceof test is what keeps anonymous users on
        // the login page. Only a real login is redirected to the root.
        if (auth != null && auth.isAuthenticated() && !(auth instanceof AnonymousAuthenticationToken)) {
            return "redirect:/";
        }
        if (errorCode != null) {
            // When the lookup yields null, the next line falls back to a fixed default message, so
            // the view always gets a non-null loginError whenever the error parameter is present.
            LoginAuthorizeStatus status = LoginAuthorizeStatus.getEnum(errorCode);
            String errorMsg = status != null ? status.getMessage() : "로그인에 실패하였습니다.";
            model.addAttribute("loginError", errorMsg);
        }
        return "login";
    }

    @GetMapping("/")
    public String root() {
        // The root has no view of its own. The redirect leads to /dashboard, which renders
        // dashboard/index.
        return "redirect:/dashboard";
    }

    @GetMapping("/dashboard")
    public String dashboard(Model model) {
        model.addAttribute("pageTitle", "Dashboard");
        model.addAttribute("section", "dashboard");
        // The dashboard sets menu and sub to empty strings rather than omitting them, so the view
        // always receives all four navigation attributes.
        model.addAttribute("menu", "");
        model.addAttribute("sub", "");
        return "dashboard/index";
    }

    @GetMapping("/dashboard/tab-1")
    public String dashboardTab1() {
        return "dashboard/tab-1";
    }

    @GetMapping("/dashboard/tab-2")
    public String dashboardTab2() {
        return "dashboard/tab-2";
    }

    @GetMapping("/dashboard/tab-3")
    public String dashboardTab3() {
        return "dashboard/tab-3";
    }

    @GetMapping("/acquisition/box")
    public String acquisitionBox(Model model) {
        model.addAttribute("pageTitle", "Box Management");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "box");
        model.addAttribute("sub", "");
        return "acquisition/box/list";
    }

    @GetMapping("/acquisition/box/detail")
    public String acquisitionBoxDetail(Model model) {
        model.addAttribute("pageTitle", "Box Detail");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "box");
        model.addAttribute("sub", "");
        return "acquisition/box/detail";
    }

    @GetMapping("/acquisition/box/regist")
    public String acquisitionBoxForm(Model model) {
        model.addAttribute("pageTitle", "Box Registration");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "box");
        model.addAttribute("sub", "");
        return "acquisition/box/regist";
    }

    @GetMapping("/acquisition/inventory")
    public String acquisitionInventory(Model model) {
        model.addAttribute("pageTitle", "Inventory Check");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "inventory");
        model.addAttribute("sub", "");
        return "acquisition/inventory/list";
    }

    @GetMapping("/acquisition/inventory/regist")
    public String acquisitionInventoryRegist(Model model) {
        model.addAttribute("pageTitle", "Inventory Check Registration");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "inventory");
        model.addAttribute("sub", "");
        return "acquisition/inventory/regist";
    }

    @GetMapping("/acquisition/inventory/detail")
    public String acquisitionInventoryDetail(Model model) {
        model.addAttribute("pageTitle", "Inventory Check Detail");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "inventory");
        model.addAttribute("sub", "");
        return "acquisition/inventory/detail";
    }

    @GetMapping("/acquisition/projects")
    public String acquisitionProjects(Model model) {
        model.addAttribute("pageTitle", "Projects");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "projects");
        model.addAttribute("sub", "");
        return "acquisition/projects/list";
    }

    @GetMapping("/acquisition/projects/detail")
    public String acquisitionProjectsDetail(Model model) {
        model.addAttribute("pageTitle", "Projects Detail");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "projects");
        model.addAttribute("sub", "");
        return "acquisition/projects/detail";
    }

    @GetMapping("/acquisition/projects/regist")
    public String acquisitionProjectsForm(Model model) {
        model.addAttribute("pageTitle", "Project Registration");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "projects");
        model.addAttribute("sub", "");
        return "acquisition/projects/regist";
    }

    @GetMapping("/acquisition/storage")
    public String acquisitionStorage(Model model) {
        model.addAttribute("pageTitle", "Storage Management");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "storage");
        model.addAttribute("sub", "");
        return "acquisition/storage/list";
    }

    @GetMapping("/acquisition/storage/detail")
    public String acquisitionStorageDetail(Model model) {
        model.addAttribute("pageTitle", "Storage Detail");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "storage");
        model.addAttribute("sub", "");
        return "acquisition/storage/detail";
    }

    @GetMapping("/acquisition/storage/regist")
    public String acquisitionStorageForm(Model model) {
        model.addAttribute("pageTitle", "Storage Registration");
        model.addAttribute("section", "acquisition");
        model.addAttribute("menu", "storage");
        model.addAttribute("sub", "");
        return "acquisition/storage/regist";
    }

    @GetMapping("/admin/audit")
    public String adminAudit(Model model) {
        model.addAttribute("pageTitle", "Audit Trail");
        model.addAttribute("section", "admin");
        model.addAttribute("menu", "audit");
        model.addAttribute("sub", "");

        model.addAttribute("targetTypes", TargetType.values());
        model.addAttribute("actionTypes", AuditAction.values());

        // The locale is resolved per request by Spring's LocaleContextHolder, so the labels follow
        // the caller's locale.
        Locale locale = LocaleContextHolder.getLocale();
        // Keys are constant names. Each value comes from the key "audit.target." plus the name,
        // and the name itself is passed as the default message, so a missing key such as
        // "audit.target.X" yields "X" instead of throwing. Enum names are unique, so toMap never
        // meets a duplicate key.
        var targetMap =  Arrays.stream(TargetType.values())
                .collect(Collectors.toMap(
                        Enum::name,
                        e -> messageSource.getMessage("audit.target." + e.name(), null, e.name(), locale)
                ));
        // This map is built the same way from AuditAction, using the "audit.action." key prefix.
        var actionMap =  Arrays.stream(AuditAction.values())
                .collect(Collectors.toMap(
                        Enum::name,
                        e -> messageSource.getMessage("audit.action." + e.name(), null, e.name(), locale)
                ));
        // Map.of returns an immutable two-entry map, so the view reads the labels through the keys
        // "target" and "action".
        model.addAttribute("auditI18nMap", Map.of(
                "target", targetMap,
                "action", actionMap
        ));
        return "admin/audit-trail";
    }

    @GetMapping("/admin/users")
    public String adminUsers(Model model) {
        model.addAttribute("pageTitle", "Users");
        model.addAttribute("section", "admin");
        model.addAttribute("menu", "users");
        model.addAttribute("sub", "");
        return "admin/users-list";
    }

    @GetMapping("/admin/users/regist")
    public String adminUsersForm(Model model) {
        model.addAttribute("pageTitle", "Add Users");
        model.addAttribute("section", "admin");
        model.addAttribute("menu", "users");
        model.addAttribute("sub", "");
        return "admin/users-regist";
    }

    @GetMapping("/admin/role-permission")
    public String adminRolePermission(Model model) {
        model.addAttribute("section", "admin");
        model.addAttribute("menu", "role-permission");
        model.addAttribute("sub", "");
        return "admin/role-permission";
    }

    @GetMapping("/admin/users/detail/{userKey}")
    public String adminUsersEditForm(@PathVariable Long userKey, Model model) {
        model.addAttribute("pageTitle", "User Detail");
        model.addAttribute("section", "admin");
        model.addAttribute("menu", "users");
        model.addAttribute("sub", "");
        model.addAttribute("userKey", userKey);
        return "admin/users-regist";
    }

    @GetMapping("/reference/authority")
    public String referenceAuthority(Model model) {
        model.addAttribute("pageTitle", "Authorities");
        model.addAttribute("section", "reference");
        model.addAttribute("menu", "authority");
        model.addAttribute("sub", "");
        return "reference/authority-list";
    }

    @GetMapping("/reference/codes")
    public String referenceCodes(Model model) {
        model.addAttribute("pageTitle", "Codes Management");
        model.addAttribute("section", "reference");
        model.addAttribute("menu", "codes");
        model.addAttribute("sub", "");
        return "reference/code-manage";
    }

    @GetMapping("/reference/copyright")
    public String referenceCopyright(Model model) {
        model.addAttribute("pageTitle", "Copyright Management");
        model.addAttribute("section", "reference");
        model.addAttribute("menu", "copyright");
        model.addAttribute("sub", "copyright-list");
        return "reference/copyright-list";
    }

    @GetMapping("/reference/copyright/regist")
    public String referenceCopyrightRegist(Model model) {
        model.addAttribute("pageTitle", "Copyright Registration");
        model.addAttribute("section", "reference");
        model.addAttribute("menu", "copyright");
        model.addAttribute("sub", "copyright-regist");
        // Supplies every RightsType constant, in declaration order, to the registration form.
        model.addAttribute("rightsTypes", RightsType.values());
        return "reference/copyright-regist";
    }

    @GetMapping("/reference/copyright/edit/{copyrightKey}")
    public String referenceCopyrightEdit(@PathVariable Long copyrightKey, Model model) {
        model.addAttribute("pageTitle", "Copyright Registration");
        model.addAttribute("section", "reference");
        model.addAttribute("menu", "copyright");
        model.addAttribute("sub", "copyright-edit");
        model.addAttribute("rightsTypes", RightsType.values());
        return "reference/copyright-edit";
    }

    @GetMapping("/reference/copyright/detail/{copyrightKey}")
    public String referenceCopyrightDetail(@PathVariable Long copyrightKey, Model model) {
        model.addAttribute("pageTitle", "Copyright Registration");
        model.addAttribute("section", "reference");
        model.addAttribute("menu", "copyright");
        model.addAttribute("sub", "copyright-detail");
        return "reference/copyright-detail";
    }

    @GetMapping("/reference/digital-object")
    public String referenceDigitalobject(Model model) {
        model.addAttribute("pageTitle", "Digital Object Management");
        model.addAttribute("section", "reference");
        model.addAttribute("menu", "digital-object");
        model.addAttribute("sub", "");
        return "reference/digital-object";
    }

    @GetMapping("/resource/approval")
    public String resourceApproval(Model model) {
        model.addAttribute("pageTitle", "Resource Approval");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "approval");
        model.addAttribute("sub", "");
        return "resource/approval/list";
    }

    @GetMapping("/resource/approval/detail")
    public String resourceApprovalDetail(Model model) {
        model.addAttribute("pageTitle", "Approval Detail");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "approval");
        model.addAttribute("sub", "");
        return "resource/approval/detail";
    }

    @GetMapping("/resource/groups")
    public String resourceGroups(Model model) {
        model.addAttribute("pageTitle", "Resource Group List");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "group");
        model.addAttribute("sub", "group-list");
        return "resource/group/list";
    }

    @GetMapping("/resource/groups/detail")
    public String resourceGroupsDetail(Model model) {
        model.addAttribute("pageTitle", "Resource Group Detail");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "group");
        model.addAttribute("sub", "group-list");
        return "resource/group/detail";
    }

    @GetMapping("/resource/groups/ingest/{type}/upload")
    public String resourceGroupsIngestUpload(@PathVariable("type") String type, Model model) {
        if (!INGEST_TYPES.contains(type)) {
            return "redirect:/resource/groups";
        }
        model.addAttribute("pageTitle", "Resource Group Ingest");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "group");
        // The sub value is derived from the type. For example,
        // /resource/groups/ingest/movable/upload yields "group-ingest-movable".
        model.addAttribute("sub", "group-ingest-" + type);
        model.addAttribute("ingestType", type);
        return "resource/group/ingest-upload";
    }

    @GetMapping("/resource/groups/ingest/{type}/check")
    public String resourceGroupsIngestCheck(@PathVariable("type") String type, Model model) {
        if (!INGEST_TYPES.contains(type)) {
            return "redirect:/resource/groups";
        }
        model.addAttribute("pageTitle", "Resource Group Ingest Check");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "group");
        model.addAttribute("sub", "group-ingest-" + type);
        model.addAttribute("ingestType", type);
        return "resource/group/ingest-check";
    }

    @GetMapping("/resource/groups/ingest/{type}/object")
    public String resourceGroupsIngestObject(@PathVariable("type") String type, Model model) {
        if (!INGEST_TYPES.contains(type)) {
            return "redirect:/resource/groups";
        }
        model.addAttribute("pageTitle", "Resource Group Ingest Object");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "group");
        model.addAttribute("sub", "group-ingest-" + type);
        model.addAttribute("ingestType", type);
        return "resource/group/ingest-object";
    }

    @GetMapping("/resource/groups/ingest/{type}/result")
    public String resourceGroupsIngestResult(@PathVariable("type") String type, Model model) {
        if (!INGEST_TYPES.contains(type)) {
            return "redirect:/resource/groups";
        }
        model.addAttribute("pageTitle", "Resource Group Ingest Result");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "group");
        model.addAttribute("sub", "group-ingest-" + type);
        model.addAttribute("ingestType", type);
        return "resource/group/ingest-result";
    }

    @GetMapping("/resource/groups/{resourceGroupKey}/retry/check")
    public String resourceGroupRetryCheck(@PathVariable Long resourceGroupKey, Model model) {
        model.addAttribute("pageTitle", "Resource Group Retry");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "group");
        model.addAttribute("sub", "group-list");
        model.addAttribute("resourceGroupKey", resourceGroupKey);
        return "resource/group/retry-check";
    }

    @GetMapping("/resource/groups/{resourceGroupKey}/retry/object")
    public String resourceGroupRetryObject(@PathVariable Long resourceGroupKey, Model model) {
        model.addAttribute("pageTitle", "Resource Group Retry Object");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "group");
        model.addAttribute("sub", "group-list");
        model.addAttribute("resourceGroupKey", resourceGroupKey);
        return "resource/group/retry-object";
    }

    @GetMapping("/resource/hierarchy/detail")
    public String resourceHierarchyDetail(Model model) {
        model.addAttribute("pageTitle", "Hierarchy Detail");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "hierarchy");
        model.addAttribute("sub", "hierarchy-list");
        return "resource/hierarchy/detail";
    }

    @GetMapping("/resource/hierarchy/registration")
    public String resourceHierarchyRegistration(Model model) {
        model.addAttribute("pageTitle", "Hierarchy Registration");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "hierarchy");
        model.addAttribute("sub", "hierarchy-reg");
        return "resource/hierarchy/registration";
    }

    @GetMapping("/resource/hierarchy")
    public String resourceHierarchy(Model model) {
        model.addAttribute("pageTitle", "Hierarchy List");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "hierarchy");
        model.addAttribute("sub", "hierarchy-list");
        return "resource/hierarchy/list";
    }

    @GetMapping("/resource/items")
    public String resourceItems(Model model) {
        model.addAttribute("pageTitle", "Item List");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "item");
        model.addAttribute("sub", "item-list");
        return "resource/item/list";
    }

    @GetMapping("/resource/items/detail")
    public String resourceItemsDetail(Model model) {
        model.addAttribute("pageTitle", "Item Detail");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "item");
        model.addAttribute("sub", "item-list");
        return "resource/item/detail";
    }

    @GetMapping("/resource/items/draft")
    public String resourceItemsDraft(Model model) {
        model.addAttribute("pageTitle", "Draft Box");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "draft");
        model.addAttribute("sub", "");
        return "resource/item/draft";
    }

    @GetMapping("/resource/items/registration/{type}")
    public String resourceItemsRegistration(@PathVariable("type") String type, Model model) {
        if (!ITEM_TYPES.contains(type)) {
            return "redirect:/resource/items";
        }
        model.addAttribute("pageTitle", "Item Registration (" + type + ")");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "item");
        model.addAttribute("sub", "item-reg-" + type);
        model.addAttribute("itemType", type);
        return "resource/item/reg";
    }

    @GetMapping("/resource/items/edit/{type}")
    public String resourceItemsEdit(@PathVariable("type") String type, Model model) {
        if (!ITEM_TYPES.contains(type)) {
            return "redirect:/resource/items";
        }
        model.addAttribute("pageTitle", "Item Edit (" + type + ")");
        model.addAttribute("section", "resource");
        model.addAttribute("menu", "item");
        model.addAttribute("sub", "item-reg-" + type);
        model.addAttribute("itemType", type);
        return "resource/item/edit";
    }

    @GetMapping("/resource/items/selected")
    public String resourceItemsSelected() {
        return "redirect:/resource/items";
    }

    @GetMapping("/dev/links")
    public String devLinks(Model model) {
        model.addAttribute("pageTitle", "Dev Quick Links");
        model.addAttribute("section", "dev");
        model.addAttribute("menu", "");
        model.addAttribute("sub", "");
        return "dev/links";
    }

    public PageController(final MessageSource messageSource) {
        this.messageSource = messageSource;
    }

}
