package com.torlaren.domain.copyright.entity;

import lombok.Getter;

@Getter
public enum RightsType {

  REPRODUCTION("Reproduction"),
  EXHIBITION("Exhibition"),
  DISTRIBUTION("Distribution"),
  PERFORMANCE("Performance"),
  RENTAL("Rental"),
  PUBLIC_TRANSMISSION("Public Transmission"),
  DERIVATIVE_WORK("Derivative Work");

  /**
   * Display text only; persistence uses the constant name, so labels can change freely.
   */
  private final String displayName;

  RightsType(String displayName) {
    this.displayName = displayName;
  }
}
