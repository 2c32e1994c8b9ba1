/*
 * Builds the project background as Cycles shader nodes through the builder. Generated texture
 * coordinates drive a sky texture, whose colour passes through a mix node into the background
 * node, and that node feeds the output surface.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.obrera.library.services.XmlBuilder;

public class CyclesMaterialProjectBackground extends CyclesMaterial {


    @Override
    public void create(XmlBuilder b) {
        String nodeMapping = "Background";
        nodeBackground(b, nodeMapping, 3);

        String nodeMix = "Mix";
        nodeMix(b, nodeMix, MixType.mix
                , 0f, null, null);

        String node4 = "TextureCoordinate";
        nodeTextureCoordinate(b, node4);

        String nodeSky = "Sky";
        nodeSkyTexture(b, nodeSky
                , 1f, 1f, -90, 0, 0);


        // Each connection refers to its nodes by the name strings they were created with above.
        connection(b, node4, "generated", nodeSky, "vector");

        connection(b, nodeSky, "color", nodeMix, "color1");
        connection(b, nodeMix, "color", nodeMapping, "color");


        connection(b, nodeMapping, "background", "output", "surface");
    }
}
