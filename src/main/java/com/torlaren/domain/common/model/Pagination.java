/*
 * Computes list-page and navigation-block numbers from a total row count. setPageInfo fills every
 * field in one pass. The overloads reuse the stored values or fixed defaults, and the results are
 * read back through the Lombok getters.
 */
package com.torlaren.domain.common.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Pagination {


    /**
     * Pagination Object
     */
    private int currentPageNo;
    private int sizePerPage = 10;
    private int totalCnt;
    private int pageCnt;
    private int startRowNum;
    /**
     * -1 marks the range as unset, so setPageInfo derives it from the page number; once derived it
     * is stored and reused by later setPageInfo(totalCnt) calls.
     */
    private int range = -1;
    private int pageSize = 10;
    private int startPageNo;
    private int endPageNo;
    private boolean prev;
    private boolean next;

    /**
     * 페이지 정보 설정 메소드
     * @param curPageNo 특정 페이지
     * @param sizePerPage 한 페이지 당 table row 목록 수
     * @param range 범위, 선택한 페이지 번호가 가지고 있는 범위
     * @param pageSize 페이지 목록 수
     * @param totalCnt 총 목록 개수
     */
    public void setPageInfo(int curPageNo, int sizePerPage, int range, int pageSize, int totalCnt) {

        // With no rows, only the count, row and page bounds and the flags are reset;
        // currentPageNo, sizePerPage, range and pageSize keep their earlier values.
        if (totalCnt > 0) {
            /**
             * 페이지 번호가 0일 경우 "1"로 설정
             */

            if (curPageNo == 0) {
                curPageNo = 1;
            }
            /**
             * 시작 페이지 값 대입
             */
            currentPageNo = curPageNo;

            /**
             * 한 페이지 당 목록 수
             */
            this.sizePerPage = sizePerPage;

            /**
             * 보여질 페이지 범위
             * */
            this.range = range;

            /**
             * 영역 개수 => 페이지 네비게이션 개수
             */
            this.pageSize = pageSize;

            /**
             * 총 목록 수
             */
            this.totalCnt = totalCnt;

            /**
             * 총 페이지 수
             */
            pageCnt = calcPage(totalCnt, sizePerPage);

            /**
             * 페이지 번호를 잘 못 입력 했을 경우 마지막 페이지
             */
            if (currentPageNo > pageCnt) {
                // Example: 95 rows at 10 per page give pageCnt 10, so a requested page 14 is
                // clamped to 10.
                currentPageNo = pageCnt;
            }


            // range가 지정되지 않은 경우 현재 페이지 번호로 계산
            if (this.range == -1) {
                // 예) pageSize 10, 현재 페이지 21 => range값 = 3
                this.range = calcRange(currentPageNo, pageSize);

                // Range is computed from the page after clamping to pageCnt, so the current page
                // always lies in the navigation block; a zero result is raised to 1.
                if (this.range == 0) {
                    this.range = 1;
                }
            }


            /**
             * 목록 시작 번호, 페이지 네비게이션 시작, 끝 번호
             */
            startRowNum = (currentPageNo - 1) * sizePerPage + 1;

            // Example: range 3 and pageSize 10 give navigation pages 21 to 30, with endPageNo
            // later cut to pageCnt; at 10 rows per page, page 21 has startRowNum 201.
            startPageNo = (this.range - 1) * pageSize + 1;

            endPageNo = this.range * pageSize;

            // next is false exactly when this block reaches the last page, and prev is false only
            // for the first block.
            if (endPageNo > pageCnt) {
                endPageNo = pageCnt;
            }
            /**
             * 이전 페이지 존재 여부
             */
            prev = this.range == 1 ? false : true;

            /**
             * 이후 페이지 존재 여부
             */
            next = endPageNo == pageCnt ? false : true;

        } else {
            this.totalCnt = 0;
            pageCnt = 0;
            startRowNum = 0;
            startPageNo = 0;
            endPageNo = 0;
            prev = false;
            next = false;
        }

    }

    /**
     * 현재 설정값으로 페이지 정보 설정 메소드
     * @param totalCnt 총 개수
     */
    public void setPageInfo(int totalCnt) {
        setPageInfo(currentPageNo, sizePerPage, range, pageSize, totalCnt);
    }

    /**
     * 기본값(10)으로 페이지 정보 설정 메소드
     * @param curPageNo 현재 페이지 번호
     * @param totalCnt 총 개수
     */
    public void pageDefaultInfo(int curPageNo, int totalCnt) {
        int sizePerPage = 10;
        // range is passed as -1, so the navigation block is derived from the page.
        int range = -1;
        int pageSize = 10;
        setPageInfo(curPageNo, sizePerPage, range, pageSize, totalCnt);
    }

    /**
     * 총 페이지 수 산출하는 메소드
     * @param totalCnt 전체 목록 수
     * @param sizePerPage 페이지 사이즈
     * @return int
     */
    private int calcPage(int totalCnt, int sizePerPage) {
        // Floating-point division followed by the ceiling rounds up, e.g. 101 rows at 10 per page
        // gives 11 pages.
        return (int) Math.ceil((double) totalCnt / sizePerPage);
    }

    /**
     * 현재 페이지가 속한 범위 산출하는 메소드
     * @param curPageNo 현재 페이지 번호
     * @param pageSize 페이지 크기
     * @return int
     */
    private int calcRange(int curPageNo, int pageSize) {
        return (int) Math.ceil((double) curPageNo / pageSize);
    }
}
