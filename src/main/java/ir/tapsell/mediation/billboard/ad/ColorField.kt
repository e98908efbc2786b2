/*
 * Moshi qualifier that routes marked fields to an adapter annotated the same way.
 */
package ir.tapsell.mediation.billboard.ad

import com.squareup.moshi.JsonQualifier

/**
 * Runtime retention keeps the annotation visible to Moshi when it reads fields by reflection.
 */
@JsonQualifier
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ColorField
