/*
 * Converts MetaData into a TheWorldData tree. Each Content under each Attribute becomes one
 * material, each PhysicalOrientation of a content becomes one movement, and each Animation of an
 * orientation becomes one TheWorldAnimation with a Bezier built from its control-point text. Null
 * attribute, content or orientation lists are skipped, leaving empty lists in the result.
 * Unrecognised type strings map to UNKNOWN instead of failing.
 */
package com.bilibili.pangu.exhibition.theworld;

import com.bilibili.pangu.data.Animation;
import com.bilibili.pangu.data.Attribute;
import com.bilibili.pangu.data.Content;
import com.bilibili.pangu.data.MetaData;
import com.bilibili.pangu.data.PhysicalOrientation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class TheWorldVariantKt {
    /**
     * Builds a fresh result on every call, keeping materials in attribute-then-content order; any
     * parse error propagates and no partial result is returned.
     */
    static final TheWorldData transformToTheWorldData(MetaData metaData) {
        float[] angle;
        TheWorldData theWorldData = new TheWorldData();
        List materialList = new ArrayList();
        List attributes = metaData.getAttributes();
        // With no attributes the result still has a non-null, empty materials list.
        if (attributes != null) {
            Iterator attributeIterator = attributes.iterator();

            while(attributeIterator.hasNext()) {
                Object attributeElement = attributeIterator.next();
                Attribute attribute = (Attribute)attributeElement;
                List contents = attribute.getContents();
                if (contents != null) {
                    Iterator iterator = contents.iterator();

                    while(iterator.hasNext()) {
                        Object contentElement = iterator.next();
                        Content content = (Content)contentElement;
                        TheWorldMaterial material = new TheWorldMaterial();
                        // URL and scale are copied straight from the content without checks.
                        material.setImgUrl(content.getFileUrl());
                        material.setScale(content.getScale());
                        List movementList = new ArrayList();
                        Iterable orientations = content.getPhysicalOrientation();
                        List animationList;
                        TheWorldAnimation animation;
                        if (orientations != null) {
                            Iterator orientationIterator = orientations.iterator();

                            while(orientationIterator.hasNext()) {
                                Object orientationElement = orientationIterator.next();
                                PhysicalOrientation po = (PhysicalOrientation)orientationElement;
                                TheWorldMovement movement = new TheWorldMovement();
                                angle = po.getAngle();
                                movement.setAngle(angle);
                                TheWorldMovement.Type movementType;
                                // Matches are exact and case-sensitive: alpha maps to ANGLE_Z,
                                // beta to ANGLE_X and gamma to ANGLE_Y. A null type throws
                                // NullPointerException, because a String switch cannot take null.
                                switch(po.getType()) {
                                case "alpha":
                                    movementType = TheWorldMovement.Type.ANGLE_Z;
                                    break;
                                case "beta":
                                    movementType = TheWorldMovement.Type.ANGLE_X;
                                    break;
                                case "gamma":
                                    movementType = TheWorldMovement.Type.ANGLE_Y;
                                    break;
                                default:
                                    movementType = TheWorldMovement.Type.UNKNOWN;
                                }

                                movement.setType(movementType);
                                animationList = new ArrayList();
                                // Unlike the lists above, this one is read without a null check,
                                // so every orientation must supply an animations list.
                                Iterator animationIterator = po.getAnimations().iterator();

                                while(animationIterator.hasNext()) {
                                    Animation animationData = (Animation)animationIterator.next();
                                    animation = new TheWorldAnimation();
                                    TheWorldAnimation.Type animationType;
                                    // Same exact matching as above; a null type throws
                                    // NullPointerException.
                                    switch(animationData.getType()) {
                                    case "offsetX":
                                        animationType = TheWorldAnimation.Type.OFFSET_X;
                                        break;
                                    case "offsetY":
                                        animationType = TheWorldAnimation.Type.OFFSET_Y;
                                        break;
                                    case "opacity":
                                        animationType = TheWorldAnimation.Type.OPACITY;
                                        break;
                                    default:
                                        animationType = TheWorldAnimation.Type.UNKNOWN;
                                    }

                                    animation.setType(animationType);
                                    float[] value = animationData.getValue();
                                    animation.setValue(value);
                                    // Only the text after the first '#' holds control points. For
                                    // example, "x#0,0.42,1" gives {0, 0.42, 1}. Without '#', the
                                    // whole text is parsed. Any non-numeric or empty part throws
                                    // NumberFormatException.
                                    String controls = StringsKt.substringAfter(animationData.getBezier(), '#', animationData.getBezier());
                                    char[] delimiters = new char[]{','};
                                    // Splits on every comma because limit 0 means no limit. For
                                    // example, "0,,1" yields three parts, including an empty
                                    // middle one.
                                    List parts = StringsKt.split(controls, delimiters, false, 0);
                                    double[] points = new double[parts.size()];
                                    int i = 0;

                                    for(int count = parts.size(); i < count; ++i) {
                                        String part = (String)parts.get(i);
                                        // Double.parseDouble trims surrounding whitespace, so "0,
                                        // 0.42" still parses as two points.
                                        double coordinate = Double.parseDouble(part);
                                        points[i] = coordinate;
                                    }

                                    // k parsed points give a curve of degree k - 1; for example,
                                    // "x#0.5" yields a constant 0.5 for any percent.
                                    animation.setBezier(new Bezier(points));
                                    animationList.add(animation);
                                }

                                // The movement gets its animation list only after every animation
                                // has parsed.
                                movement.setAnimations(animationList);
                                movementList.add(movement);
                            }
                        }

                        material.setMovements(movementList);
                        materialList.add(material);
                    }
                }
            }
        }

        // Attached at the end, so the returned data never holds a half-built list.
        theWorldData.setMaterials(materialList);
        return theWorldData;
    }
}
