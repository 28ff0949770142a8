package de.pelravan.globals.jobdata.jobs;

/**
 * Base of every job model: the binary BMX models and the servlet models.
 */
public abstract class GenericJobModel {
}
