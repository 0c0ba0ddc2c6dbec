package me.allator.ui.hui.visualcall;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/** The parameters of a video call kept by DatabaseInstance. */
@Table("visual_call_para")
public class VisualCallRequestParaBean implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
}
