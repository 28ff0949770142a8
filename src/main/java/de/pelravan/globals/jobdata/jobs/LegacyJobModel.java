package de.pelravan.globals.jobdata.jobs;

/**
 * The legacy part of a GenericJobPackage.
 */
public class LegacyJobModel extends GenericJobModel {
}
