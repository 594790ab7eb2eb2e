/*
 * Activity record type that adds no fields to the shared activity-and-contest record.
 */
package com.obvirio.usermodule.entity;

public class ActEntity extends BaseActContestEntity {
}
