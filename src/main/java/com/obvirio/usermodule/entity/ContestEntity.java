/*
 * Contest record type that adds no fields to the shared activity-and-contest record.
 */
package com.obvirio.usermodule.entity;

public class ContestEntity extends BaseActContestEntity {

}
