/*
 * Describes one questionnaire component: its position, its numeric type, its display flags and its
 * list of options, each a ComponentOptionVO. Lombok generates equals, hashCode and toString from
 * every field, including the option list, so two modules are equal only when their option lists
 * are equal element by element. The hand-written accessors store and return values exactly as
 * given, with no checks and no copies.
 */
package com.quatatec.customized.facade.models.vo.questionnaire;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class ComponentModuleVO {
    /**
     * This is a primitive int, so a module whose serial was never set reads 0 rather than null.
     */
    private int componentSerial;//组件序号
    /**
     * This is also primitive, so a module never given a type reads 0. That value is outside the
     * codes 1 to 11 listed here, so it only means "unset".
     */
    private int componentType;//组件类型值（1、单选， 2、下拉单选，3、单行，4、多行，5、描述文本，6、图片，7、多选，8、下拉多选，9、矩阵，10、时间选择，11、编辑器）再根据这个值查数据字典解析出名称
    /**
     * This is a boxed Boolean and can be null as well as true or false. Unboxing a null value
     * throws NullPointerException.
     */
    private Boolean componentRequired;//本组件是否为必填项
    private String componentTitle;//组件标题
    private String componentDesc;//组件标题下面简短描述
    private String componentImageUrl;//组件主图片地址
    private Integer radioType;//组件为视屏时，=0视频来源为线上视频（字段图片地址为视屏地址）,=1视频来源为线下视频，视频id为线下视频表数据id
    private Integer optionsType;//组件为单选时，展示方式1列矩阵、2单列矩阵

    private Boolean labelSwitch;//组件是否有标签
    private Integer scoreType;//组件为评分时，=0不显示分数，=1显示分数
    /**
     * This is null until set. The getter returns this same list object, so changing the list
     * through it also changes this module's equals and hashCode results.
     */
    private List<ComponentOptionVO> optionList;//组件的项集合
    public int getComponentSerial() {
        return componentSerial;
    }

    public int getComponentType() {
        return componentType;
    }

    public Boolean getComponentRequired() {
        return componentRequired;
    }

    public String getComponentTitle() {
        return componentTitle;
    }

    public String getComponentDesc() {
        return componentDesc;
    }

    public String getComponentImageUrl() {
        return componentImageUrl;
    }

    public Integer getRadioType() {
        return radioType;
    }

    public Integer getOptionsType() {
        return optionsType;
    }

    public Boolean getLabelSwitch() {
        return labelSwitch;
    }

    public Integer getScoreType() {
        return scoreType;
    }

    public List<ComponentOptionVO> getOptionList() {
        return optionList;
    }

    public void setComponentSerial(int componentSerial) {
        this.componentSerial = componentSerial;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public void setComponentRequired(Boolean componentRequired) {
        this.componentRequired = componentRequired;
    }

    public void setComponentTitle(String componentTitle) {
        this.componentTitle = componentTitle;
    }

    public void setComponentDesc(String componentDesc) {
        this.componentDesc = componentDesc;
    }

    public void setComponentImageUrl(String componentImageUrl) {
        this.componentImageUrl = componentImageUrl;
    }

    public void setRadioType(Integer radioType) {
        this.radioType = radioType;
    }

    public void setOptionsType(Integer optionsType) {
        this.optionsType = optionsType;
    }

    public void setLabelSwitch(Boolean labelSwitch) {
        this.labelSwitch = labelSwitch;
    }

    public void setScoreType(Integer scoreType) {
        this.scoreType = scoreType;
    }

    public void setOptionList(List<ComponentOptionVO> optionList) {
        this.optionList = optionList;
    }
}
