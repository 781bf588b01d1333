/*
 * Generic response wrapper that pairs a payload with pagination, the admin user and file data;
 * Lombok adds accessors, both constructors and a builder.
 */
package com.torlaren.domain.common.model;

import com.torlaren.global.model.AdminUser;
import com.torlaren.global.utils.file.FileDto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.http.HttpStatus;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class BaseDto<T> {

    private T data;
    private Pagination pagination;
    private AdminUser adminUser;
    private FileDto fileData;


    /**
     * TwoWay 상태 코드
     * @return 201
     */
    public int getTwoWayNum() {
        // Bean-property readers see this and getOneWayNum as read-only properties twoWayNum and
        // oneWayNum.
        return HttpStatus.CREATED.value();
    }
    /**
     * OneWay 상태 코드
     * @return 104
     */
    public int getOneWayNum() {
        return 104;
    }


}
