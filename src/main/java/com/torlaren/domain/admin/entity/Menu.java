/*
 * Maps one node of a menu tree, keyed by a caller-assigned menu code and linked to its parent
 * through a self-referencing parent_menu_code column. Depth and sort order sit on each row. The
 * class-level builder gives sortOrder 1 and useYn Y when they are left unset, while the public
 * constructor applies no defaults.
 */
package com.torlaren.domain.admin.entity;

import com.torlaren.global.model.YesOrNo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Comment;

@Getter
@Builder
@NoArgsConstructor(access = AccessLevel.PROTECTED)
@Entity
@Table(name = "menu")
@Comment("메뉴")
public class Menu {

    /**
     * The key is not generated, so the menu code must be set before the entity is saved.
     */
    @Id
    @Column(name = "menu_code", length = 50)
    @Comment("메뉴코드")
    private String menuCode;

    @Column(name = "menu_name", nullable = false, length = 100)
    @Comment("메뉴명")
    private String menuName;

    @Column(name = "uri", length = 255)
    @Comment("메뉴 연결 URI")
    private String uri;

    @Column(name = "depth", nullable = false)
    @Comment("메뉴깊이")
    private Integer depth;

    /**
     * A builder that never calls sortOrder(...) yields 1.
     */
    @Column(name = "sort_order", nullable = false)
    @Builder.Default
    @Comment("순서")
    private Integer sortOrder = 1;

    /**
     * The parent is fetched lazily on first access, which needs an open persistence context; the
     * join column may be null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parent_menu_code",
            foreignKey = @ForeignKey(name = "FK_MENU_PARENT"))
    @Comment("상위 메뉴코드")
    private Menu parentMenu;

    /**
     * Stored as the enum name in one character; the builder default is Y.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "use_yn", nullable = false, length = 1)
    @Builder.Default
    @Comment("사용여부")
    private YesOrNo useYn = YesOrNo.Y;

    /**
     * Lombok's class-level builder calls this constructor in field order, so parameter order must
     * match the fields; a direct call gets no defaults, and a null sortOrder or useYn reaches
     * non-null columns.
     */
    public Menu(String menuCode, String menuName, String uri,
                Integer depth, Integer sortOrder, Menu parentMenu, YesOrNo useYn) {
        this.menuCode = menuCode;
        this.menuName = menuName;
        this.uri = uri;
        this.depth = depth;
        this.sortOrder = sortOrder;
        this.parentMenu = parentMenu;
        this.useYn = useYn;
    }
}
